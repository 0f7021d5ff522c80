/*
 * An ImageView that draws its bitmap through two matrices: baseMatrix fits the bitmap into the
 * view and centres it, and suppMatrix holds the user's zoom and pan on top. getImageViewMatrix
 * composes them into one shared matrix, which is set as the image matrix after each change. A
 * bitmap set before the view has a width is kept as a pending runnable and applied in onLayout,
 * which also refits the base matrix to the new size and re-centres. Subclasses drive zoom and pan
 * through the protected helpers, and getMaxScale sets the zoom limit.
 */
package com.baidu.searchbox.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

abstract class ImageViewTouchBase extends ImageView {
    /**
     * The bitmap and rotation being shown; its display size and matrix drive configureBaseMatrix.
     */
    protected final BitmapRotation displayState;
    protected Handler handler;
    /**
     * Size from the last onLayout, -1 before it; getMaxScale divides by these.
     */
    int layoutHeight;
    int layoutWidth;
    protected Matrix baseMatrix;
    protected Matrix suppMatrix;
    /**
     * Scratch array reused by every getMatrixValue call.
     */
    private final float[] matrixValues;
    /**
     * Reused for every getImageViewMatrix result, so a caller keeping the returned matrix sees it
     * change on the next call.
     */
    private final Matrix displayMatrix;
    float maxScale;
    /**
     * Receives the previous bitmap when a different one replaces it.
     */
    private BitmapCallback bitmapRecycler;
    /**
     * Holds a bitmap set before layout; onLayout runs it once and clears it.
     */
    private Runnable pendingLayout;

    public ImageViewTouchBase( Context ctx) {
        super(ctx);
        this.baseMatrix = new Matrix();
        this.suppMatrix = new Matrix();
        this.displayMatrix = new Matrix();
        this.matrixValues = new float[9];
        this.displayState = new BitmapRotation(null);
        this.layoutWidth = -1;
        this.layoutHeight = -1;
        this.handler = new Handler();
        this.pendingLayout = null;
        initImageView();
    }

    public ImageViewTouchBase( Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.baseMatrix = new Matrix();
        this.suppMatrix = new Matrix();
        this.displayMatrix = new Matrix();
        this.matrixValues = new float[9];
        this.displayState = new BitmapRotation(null);
        this.layoutWidth = -1;
        this.layoutHeight = -1;
        this.handler = new Handler();
        this.pendingLayout = null;
        initImageView();
    }

    /**
     * Turns on dithering for the new drawable. The old bitmap goes to bitmapRecycler only if it
     * exists, differs from the new one and a recycler is set, so setting the same bitmap again
     * does not hand it off.
     */
    private void setBitmapInternal( Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }
        Bitmap old = this.displayState.getBitmap();
        this.displayState.setBitmap(bitmap);
        this.displayState.setRotation(rotation);
        if (!(old == null || old == bitmap || this.bitmapRecycler == null)) {
            this.bitmapRecycler.onBitmapLoaded(old);
        }
    }

    /**
     * Fits the display size into the view without cropping: the scale is the smaller of the width
     * and height ratios, each capped at 10, and the leftover space is split into equal margins.
     * Example: a 200x100 image in a 1000x1000 view gives ratios 5 and 10, scale 5, a 1000x500
     * result and a vertical offset of 250; a 50x50 image would give 20, capped to 10.
     */
    private void configureBaseMatrix(BitmapRotation state,  Matrix matrix) {
        float viewWidth = (float) getWidth();
        float viewHeight = (float) getHeight();
        float w = (float) state.getDisplayWidth();
        float h = (float) state.getDisplayHeight();
        matrix.reset();
        float scale = Math.min(Math.min(viewWidth / w, 10.0f), Math.min(viewHeight / h, 10.0f));
        // The state's own matrix is applied first, so scaling and centring act on its result.
        matrix.postConcat(state.getMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - (w * scale)) / 2.0f, (viewHeight - (h * scale)) / 2.0f);
    }

    private void initImageView() {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Reads the x scale of suppMatrix alone, so 1 means no user zoom over the fitted base.
     */
    protected float getCurrentScale() {
        return getScale(this.suppMatrix);
    }

    protected float getScale( Matrix matrix) {
        return getMatrixValue(matrix, 0);
    }

    protected float getMatrixValue( Matrix matrix, int whichValue) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[whichValue];
    }

    protected void zoomTo(float scale) {
        zoomToPoint(scale, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
    }

    /**
     * Post-scales suppMatrix by target over current scale about the given point, so the absolute
     * zoom becomes scale; e.g. from 2 to 3 it scales by 1.5. Only the upper bound maxScale is
     * applied here.
     */
    protected void zoomToPoint(float scale, float centerX, float centerY) {
        if (scale > this.maxScale) {
            scale = this.maxScale;
        }
        float oldScale = getCurrentScale();
        this.suppMatrix.postScale(scale / oldScale, scale / oldScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        centerImage(true, true);
    }

    public void setBitmap( Bitmap bitmap, boolean resetZoom) {
        setDisplayState(new BitmapRotation(bitmap), resetZoom);
    }

    /**
     * With a zero width the view has no size to fit against yet, so the state is kept for
     * onLayout. A null bitmap resets the base matrix and clears the image. resetZoom drops the
     * user's zoom and pan; maxScale is recomputed either way.
     */
    public void setDisplayState( BitmapRotation state, boolean resetZoom) {
        if (getWidth() <= 0) {
            // Not laid out yet; apply once onLayout runs
            this.pendingLayout = new DeferredImageSetter(this, state, resetZoom);
            return;
        }
        if (state.getBitmap() != null) {
            configureBaseMatrix(state, this.baseMatrix);
            setBitmapInternal(state.getBitmap(), state.getRotation());
        } else {
            this.baseMatrix.reset();
            setImageBitmap(null);
        }
        if (resetZoom) {
            this.suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        // getMaxScale divides by layoutWidth and layoutHeight, which only onLayout sets.
        this.maxScale = getMaxScale();
    }

    /**
     * Maps the bitmap bounds through the full matrix, then per requested axis: an image smaller
     * than the view is centred, otherwise an edge that has moved inside the view is pulled back to
     * the view edge. Example: a 600px-high image in an 800px view with its top at 50 moves by
     * (800-600)/2-50 = 50.
     */
    protected void centerImage(boolean horizontal, boolean vertical) {
        float deltaX = 0.0f;
        if (this.displayState.getBitmap() != null) {
            Matrix m = getImageViewMatrix();
            RectF rect = new RectF(0.0f, 0.0f,  this.displayState.getBitmap().getWidth(), this.displayState.getBitmap().getHeight());
            m.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            float deltaY;
            if (vertical) {
                int viewHeight = getHeight();
                if (height < ((float) viewHeight)) {
                    deltaY = (((float) viewHeight) - height) / 2.0f - rect.top;
                } else if (rect.top > 0.0f) {
                    deltaY = -rect.top;
                } else if (rect.bottom < ((float) viewHeight)) {
                    deltaY = ((float) getHeight()) - rect.bottom;
                } else {
                    deltaY = 0.0f;
                }
            } else {
                deltaY = 0.0f;
            }
            if (horizontal) {
                int viewWidth = getWidth();
                if (width < ((float) viewWidth)) {
                    deltaX = (((float) viewWidth) - width) / 2.0f - rect.left;
                } else if (rect.left > 0.0f) {
                    deltaX = -rect.left;
                } else if (rect.right < ((float) viewWidth)) {
                    deltaX = ((float) viewWidth) - rect.right;
                }
            }
            panBy(deltaX, deltaY);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Base first, then supp, so the user's zoom and pan act in view coordinates.
     */
    protected Matrix getImageViewMatrix() {
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.suppMatrix);
        return this.displayMatrix;
    }

    /**
     * The limit is checked before scaling, so one step can end above maxScale: at 7.9 with a limit
     * of 8, a 1.25 step gives 9.875. No re-centring follows.
     */
    protected void zoomInBy(float scale) {
        float currentScale = getCurrentScale();
        if (!(currentScale >= this.maxScale) && this.displayState.getBitmap() != null) {
            float centerX = ((float) getWidth()) / 2.0f;
            float centerY = ((float) getHeight()) / 2.0f;
            this.suppMatrix.postScale(scale, scale, centerX, centerY);
            setImageMatrix(getImageViewMatrix());
        }
    }

    protected void panBy(float x, float y) {
        this.suppMatrix.postTranslate(x, y);
    }

    /**
     * Pans the given point to the view centre first, then zooms about the centre, so that point
     * ends up centred.
     */
    protected void zoomAndPan(float scale, float zoomCenterX, float zoomCenterY) {
        float viewCenterX = ((float) getWidth()) / 2.0f;
        float viewCenterY = ((float) getHeight()) / 2.0f;
        scrollBy(viewCenterX - zoomCenterX, viewCenterY - zoomCenterY);
        zoomToPoint(scale, viewCenterX, viewCenterY);
    }

    /**
     * Eight times the larger ratio of display size to laid-out view size; e.g. a 2000x1000 image
     * in a 1000x1000 view gives 8 * max(2, 1) = 16. With no bitmap the limit is 1.
     */
    protected float getMaxScale() {
        if (this.displayState.getBitmap() == null) {
            return 1.0f;
        }
        return 8.0f * Math.max(((float) this.displayState.getDisplayWidth()) / ((float) this.layoutWidth), ((float) this.displayState.getDisplayHeight()) / ((float) this.layoutHeight));
    }

    /**
     * The step is tried on a copy first; if it would take the zoom below 1, smaller than the
     * fitted base, suppMatrix is set to scale 1 instead. setScale replaces the whole matrix, so
     * the pan is dropped too. The image is then re-centred.
     */
    protected void zoomOutBy(float scale) {
        if (this.displayState.getBitmap() != null) {
            float centerX = ((float) getWidth()) / 2.0f;
            float centerY = ((float) getHeight()) / 2.0f;
            Matrix m2 = new Matrix(this.suppMatrix);
            m2.postScale(1.0f / scale, 1.0f / scale, centerX, centerY);
            if (getScale(m2) < 1.0f) {
                this.suppMatrix.setScale(1.0f, 1.0f, centerX, centerY);
            } else {
                this.suppMatrix.postScale(1.0f / scale, 1.0f / scale, centerX, centerY);
            }
            setImageMatrix(getImageViewMatrix());
            centerImage(true, true);
        }
    }

    /**
     * Pans without re-centring, so the image can be dragged past its edges until centerImage runs.
     */
    protected void scrollBy(float distanceX, float distanceY) {
        panBy(distanceX, distanceY);
        setImageMatrix(getImageViewMatrix());
    }

    protected void zoomIn() {
        zoomInBy(1.25f);
    }

    protected void zoomOut() {
        zoomOutBy(1.25f);
    }

    /**
     * Records the new size and runs any deferred bitmap set first, so it fits against this layout;
     * then the current bitmap's base matrix is refitted and re-centred while suppMatrix is kept.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutWidth = right - left;
        this.layoutHeight = bottom - top;
        Runnable r = this.pendingLayout;
        if (r != null) {
            this.pendingLayout = null;
            r.run();
        }
        if (this.displayState.getBitmap() != null) {
            configureBaseMatrix(this.displayState, this.baseMatrix);
            setImageMatrix(getImageViewMatrix());
            centerImage(true, true);
        }
    }

    /**
     * Goes through setBitmapInternal with rotation 0 so displayState and the recycler see the
     * change; that method calls super.setImageBitmap, so this does not recurse. The base matrix is
     * not refitted here.
     */
    @Override
    public void setImageBitmap( Bitmap bitmap) {
        setBitmapInternal(bitmap, 0);
    }
}
