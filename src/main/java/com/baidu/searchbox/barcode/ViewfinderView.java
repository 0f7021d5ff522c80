package com.baidu.searchbox.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.searchbox.barcode.camera.CameraManager;

/**
 * Laid over the camera preview: dims everything outside the framing rect and outlines it.
 */
public final class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF4CAF50;

    private final Paint paint = new Paint();
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        Point size = cameraManager.getPreviewSize();
        if (frame == null || size == null || size.x <= 0 || size.y <= 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The rect is in preview frame coordinates, and the preview fills the view.
        Rect r = new Rect(frame.left * width / size.x, frame.top * height / size.y,
                frame.right * width / size.x, frame.bottom * height / size.y);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, r.top, paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, width, r.bottom, paint);
        canvas.drawRect(0, r.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(r, paint);
    }
}
