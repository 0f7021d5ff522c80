package com.baidu.searchbox;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.searchbox.ui.HighlightView;
import com.baidu.searchbox.ui.ImageViewTouchBase;

import java.util.ArrayList;

/**
 * The image of the crop screen with its crop rectangles, which are moved and resized by touch.
 */
public class CropImageView extends ImageViewTouchBase {
    final ArrayList highlightViews = new ArrayList();
    private HighlightView motionHighlight;
    private int motionEdge;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHighlightView(HighlightView view) {
        highlightViews.add(view);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < highlightViews.size(); i++) {
            ((HighlightView) highlightViews.get(i)).draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Bit 1 of the hit type means the touch is outside the rectangle.
            for (int i = 0; i < highlightViews.size(); i++) {
                HighlightView hv = (HighlightView) highlightViews.get(i);
                int edge = hv.getHitType(event.getX(), event.getY());
                if (edge != 1) {
                    motionEdge = edge;
                    motionHighlight = hv;
                    lastX = event.getX();
                    lastY = event.getY();
                    hv.setModifyMode(edge == 32 ? HighlightView.ModifyMode.Move
                            : HighlightView.ModifyMode.Grow);
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (motionHighlight != null) {
                motionHighlight.resize(motionEdge, event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (motionHighlight != null) {
                motionHighlight.setModifyMode(HighlightView.ModifyMode.None);
                motionHighlight = null;
            }
            break;
        default:
            break;
        }
        return true;
    }
}
