/*
 * Builds crop highlights from the face results held by its FaceCropDetector and redraws the image
 * view. One highlight is added per detected face, or a default one when faceCount is zero. If
 * exactly one highlight ends up in the view, it becomes the selected crop area. More than one face
 * also shows a short help toast.
 */
package com.baidu.searchbox;

import android.widget.Toast;

import com.baidu.searchbox.ui.HighlightView;
import com.baidu.searchbox_zte.R;

class CropHelpRunnable implements Runnable {
    final FaceCropDetector task;
    CropHelpRunnable(FaceCropDetector faceCropDetector) {
        this.task = faceCropDetector;
    }

    public void run() {
        this.task.cropImage.multipleFaces = this.task.faceCount > 1;
        if (this.task.faceCount > 0) {
            // faces must hold at least faceCount entries; only the first faceCount are read.
            for (int i = 0; i < this.task.faceCount; i++) {
                this.task.addFaceHighlight(this.task.faces[i]);
            }
        } else {
            this.task.addDefaultHighlight();
        }
        this.task.cropImage.imageView.invalidate();
        // a single highlight gets selected right away
        if (this.task.cropImage.imageView.highlightViews.size() == 1) {
            this.task.cropImage.cropHighlight = (HighlightView) this.task.cropImage.imageView.highlightViews.get(0);
            this.task.cropImage.cropHighlight.setSelected(true);
        }
        if (this.task.faceCount > 1) {
            Toast.makeText(this.task.cropImage, R.string.multiface_crop_help, Toast.LENGTH_SHORT).show();
        }
    }
}
