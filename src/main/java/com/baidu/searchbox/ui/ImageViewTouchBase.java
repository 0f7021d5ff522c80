/*
 * Displays a bitmap, possibly rotated, through a matrix built from two parts. baseMatrix fits and
 * centers the rotated image, with its scale capped at 3. suppMatrix holds the zoom and pan applied
 * on top of that, and getImageViewMatrix combines the two into displayMatrix. A bitmap set before
 * the view has a width is held in pendingRunnable and applied in onLayout, and a replaced bitmap
 * is handed to bitmapRecycler. Subclasses drive zoomToPoint, zoomAnimated and postPan, and the
 * back key zooms out before acting normally.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.baidu.searchbox.gallery.BitmapCallback;
import com.baidu.searchbox.gallery.BitmapRotation;

public abstract class ImageViewTouchBase extends ImageView {
    private BitmapCallback bitmapRecycler;
    /**
     * Set from getMaxScale each time a bitmap is applied; zoomToPoint clamps to it.
     */
    float maxScale;
    protected Handler handler;

    protected final BitmapRotation bitmapState;
    private final Matrix displayMatrix;
    protected Matrix baseMatrix;
    protected Matrix suppMatrix;

    /**
     * These are −1 until the first onLayout; getMaxScale divides by them.
     */
    int viewWidth, viewHeight;
    private Runnable pendingRunnable;
    /**
     * A reused buffer for Matrix.getValues, which avoids an allocation on every scale read.
     */
    private final float[] matrixValues;

    public ImageViewTouchBase(Context context, AttributeSet set) {
        super(context, set);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        displayMatrix = new Matrix();
        matrixValues = new float[9];
        bitmapState = new BitmapRotation(null);
        viewWidth = -1;
        viewHeight = -1;
        handler = new Handler();
        pendingRunnable = null;
        setMatrixScaleType();
    }

    public ImageViewTouchBase(Context context) {
        super(context);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        displayMatrix = new Matrix();
        matrixValues = new float[9];
        bitmapState = new BitmapRotation(null);
        viewWidth = -1;
        viewHeight = -1;
        handler = new Handler();
        pendingRunnable = null;
        setMatrixScaleType();
    }

    private void setBitmapWithRotation(Bitmap newBitmap, int rotation) {
        // This goes through super because setImageBitmap below calls this method. The old bitmap
        // goes to the recycler only if it is non-null and differs from the new one.
        super.setImageBitmap(newBitmap);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setDither(true);
        }
        Bitmap oldBitmap = bitmapState.getBitmap();
        bitmapState.setBitmap(newBitmap);
        bitmapState.setRotation(rotation);
        if (oldBitmap != null && oldBitmap != newBitmap
                && bitmapRecycler != null) {
            bitmapRecycler.onBitmapLoaded(oldBitmap);
        }
    }

    private void configureMatrix(final BitmapRotation state,
            final Matrix resultMatrix) {
        float width = getWidth();
        float height = getHeight();
        float rotatedW = (float) state.getDisplayWidth();
        float rotatedH = (float) state.getDisplayHeight();
        resultMatrix.reset();
        // For example, a 1000×800 view with a 200×100 rotated image gives scale min(3, 3) = 3, a
        // 600×300 image and an offset of (200, 250). A 2000×1000 image gives 0.5 and an offset of
        // (0, 150). The rotation is applied first, then the scale, then the centering.
        float scale = Math.min(
                Math.min(width / rotatedW, 3f),
                Math.min(height / rotatedH, 3f));
        resultMatrix.postConcat(state.getMatrix());
        resultMatrix.postScale(scale, scale);

        resultMatrix.postTranslate((width - (rotatedW * scale)) / 2F,
                (height - (rotatedH * scale)) / 2F);
    }

    private void setMatrixScaleType() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    protected float getMatrixScaleX(Matrix matrix) {
        return getMatrixValue(matrix, 0);
    }

    protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        // The matrix values are stored row by row, so index 0 is the x scale.
        return matrixValues[whichValue];
    }

    public void clear() {
        setImageBitmapReset((Bitmap) null, true);
    }

    protected void zoomToCenter(float scale) {
        zoomToPoint(scale, getWidth() / 2.0F, getHeight() / 2.0F);
    }

    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * The target is turned into a step relative to the current scale: going from 2 to 3 posts 1.5
     * about (x, y). The image is then recentered.
     */
    protected void zoomToPoint(float scale, float x, float y) {
        if (scale > maxScale) {
            scale = maxScale;
        }
        float oldScale = getScale();
        float deltaScale = scale / oldScale;
        suppMatrix.postScale(deltaScale, deltaScale, x, y);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    protected void zoomAnimated(float scale, float originX, float originY,
            float duration) {
        // interpolation is the scale change per unit of duration, for example (3 − 1) / 300. The
        // runnable starts from oldScale.
        float interpolation = (scale - getScale()) / duration;
        float oldScale = getScale();
        long startTime = System.currentTimeMillis();
        handler.post(new ZoomAnimationRunnable(this, duration, startTime,
                oldScale, interpolation, originX, originY));
    }

    public void setImageBitmapReset(final Bitmap bitmap, final boolean reset) {
        setBitmapState(new BitmapRotation(bitmap), reset);
    }

    /**
     * Without a width yet, only the most recent state is kept for onLayout. A null bitmap resets
     * the base. reset also drops the user's zoom and pan.
     */
    public void setBitmapState(BitmapRotation state, boolean reset) {
        if (getWidth() <= 0) {
            pendingRunnable = new ImageRecenterRunnable(this, state,
                    reset);
        } else {
            if (state.getBitmap() != null) {
                configureMatrix(state, baseMatrix);
                setBitmapWithRotation(state.getBitmap(), state.getRotation());
            } else {
                baseMatrix.reset();
                setImageBitmap(null);
            }
            if (reset) {
                suppMatrix.reset();
            }
            setImageMatrix(getImageViewMatrix());
            maxScale = getMaxScale();
        }
    }

    public void center(boolean isHorizontalCenterNeed,
            boolean isVerticalCenterNeed) {

        // The bitmap's bounds are mapped into view coordinates. A side smaller than the view is
        // centered, and a larger side is shifted to close any gap at an edge. For example, a 600
        // px tall image at top 50 in an 800 px view moves by 50, and a 1200 px image at top 30
        // moves by −30.
        if (bitmapState.getBitmap() == null) {
            return;
        }
        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, bitmapState.getBitmap().getWidth(),
                bitmapState.getBitmap().getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (isVerticalCenterNeed) {
            int viewHeight1 = getHeight();
            if (height < viewHeight1) {
                deltaY = (viewHeight1 - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight1) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        if (isHorizontalCenterNeed) {
            int viewWidth1 = getWidth();
            if (width < viewWidth1) {
                deltaX = (viewWidth1 - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth1) {
                deltaX = viewWidth1 - rect.right;
            }
        }
        panBy(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    public float getScale() {
        // Only suppMatrix is read, so 1 means the base fit with no extra zoom.
        return getMatrixScaleX(suppMatrix);
    }

    protected void postPan(float dx, float dy) {
        panBy(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    protected float getMaxScale() {
        if (bitmapState.getBitmap() == null) {
            return 1F;
        }
        // Four times the larger ratio of displayed bitmap size to view size. For example, a
        // 2000×1000 bitmap in a 1000×800 view gives 4 × 2 = 8.
        return 4F
                * Math.max(
                        (float) bitmapState.getDisplayWidth() / viewWidth,
                        (float) bitmapState.getDisplayHeight() / viewHeight);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Tracking the first back press claims it, so the matching onKeyUp reaches this view.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When zoomed in, back returns to the base fit and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && getScale() > 1.0F) {
            zoomToCenter(1.0F);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;

        Runnable r = pendingRunnable;
        if (r != null) {
            // The field is cleared before run(), so the runnable can leave a new pending state if
            // the size is still zero. The base matrix is then refit to the new size while
            // suppMatrix is kept.
            pendingRunnable = null;
            r.run();
        }
        if (bitmapState.getBitmap() != null) {
            configureMatrix(bitmapState, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmapWithRotation(bitmap, 0);
    }
}
