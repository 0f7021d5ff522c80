/*
 * Draws and edits a crop area over an image view, either a rectangle or a circle. The crop is held
 * in image coordinates in cropRectF, and matrix maps it to view coordinates in cropRect, which
 * computeDisplayRect recomputes after each change. getHitType classifies a touch into edge bits,
 * then resize turns a drag in view pixels into image units and calls moveCropBy or growCropBy.
 * Both keep the crop inside the image bounds given to setup. setup must run before drawing or hit
 * testing, since it sets matrix, the bounds, the paints and the handle drawables.
 */
package com.baidu.searchbox.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.view.View;

import com.baidu.searchbox_zte.R;

public class HighlightView {
    private View view;
    
    private Drawable widthHandle;
    private Drawable heightHandle;
    private Drawable cropIndicator;

    private ModifyMode modifyMode = ModifyMode.None;
    public boolean selected;
    /**
     * When set, draw returns at once and nothing is painted.
     */
    boolean hidden;
    /**
     * setup forces this to true for a circle.
     */
    private boolean fixAspectRatio = false;
    private boolean circle = false;

    public Rect cropRect;
    /**
     * setup stores the passed RectF itself, so moves and grows change the caller's object too.
     */
    public RectF cropRectF;
    public Matrix matrix;
    /**
     * Width over height at setup time; for example, a 200 by 100 crop gives 2.
     */
    private float aspectRatio;
    /**
     * Copy of the image bounds from setup; moves and grows keep the crop inside it.
     */
    private RectF initialRect;

    private final Paint insidePaint = new Paint();
    private final Paint outsidePaint = new Paint();
    private final Paint borderPaint = new Paint();

    public HighlightView(View view) {
        this.view = view;
    }

    private void loadHandles() {
        Resources resources = view.getResources();
        
        widthHandle = resources.getDrawable(R.drawable.camera_crop_width);
        heightHandle = resources.getDrawable(R.drawable.camera_crop_height);
        cropIndicator = resources.getDrawable(R.drawable.indicator_autocrop);
    }
    
    private Rect computeDisplayRect() {
        // Mapping works on a copy, so cropRectF keeps its image coordinates; each edge is then
        // rounded to whole pixels.
        RectF displayRect = new RectF(cropRectF.left, cropRectF.top, cropRectF.right,
                cropRectF.bottom);
        matrix.mapRect(displayRect);
        return new Rect(Math.round(displayRect.left), Math.round(displayRect.top), Math
                .round(displayRect.right), Math.round(displayRect.bottom));
    }

    // Determines which edges are hit by touching at (x, y).
    // Result bits: 1 outside, 2 left edge, 4 right edge, 8 top edge, 16 bottom edge; 32 means move.
    public int getHitType(float x, float y) {
        Rect r = computeDisplayRect();
        
        if (!this.circle) {
            float left = r.left;
            float right = r.right;
            float top = r.top;
            float bottom = r.bottom;

            // Starts at 1 (outside) and ORs in each edge within 20 px whose band covers the touch.
            // For example, a touch near the top-left corner gives 1|2|8 = 11.
            int retval = 1;

            // The bands reach 20 px past the rect, so a touch just beyond a corner still hits both
            // edges there.
            boolean verticalCheck = (y >= top - 20F)
                && (y < bottom + 20F);
            boolean horizCheck = (x >= left - 20F)
                && (x < right + 20F);

            if ((Math.abs(left - x) < 20F) && verticalCheck) {
                retval |= 2;
            }
            if ((Math.abs(right - x) < 20F) && verticalCheck) {
                retval |= 4;
            }
            if ((Math.abs(top - y) < 20F) && horizCheck) {
                retval |= 8;
            }
            if ((Math.abs(bottom - y) < 20F) && horizCheck) {
                retval |= 16;
            }

            // Only a touch near no edge but inside the rect becomes 32; edge hits keep bit 1 set
            // beside their edge bits.
            if ((retval == 1) && (r.contains((int) x, (int) y))) {
                retval = 32;
            }

            return retval;
        } else {
            // Within 20 px of the rim, the larger offset picks one edge. For example, with radius
            // 100, a touch 110 px straight above the centre is 10 from the rim with cy < 0, giving
            // 8.
            float edgeRadius = 20F;
            float cx = x - r.centerX();
            float cy = y - r.centerY();
            int result;

            // The distance is truncated to int, and the radius comes from cropRect's view-pixel
            // width.
            int distanceFromCenter = (int) android.util.FloatMath.sqrt(cx * cx + cy * cy);
            int radius = cropRect.width() / 2;

            int distanceFromRadius = distanceFromCenter - radius;
            if (Math.abs(distanceFromRadius) <= edgeRadius) {
                if (Math.abs(cy) > Math.abs(cx)) {
                    if (cy < 0) {
                        result = 8;
                    } else {
                        result = 16;
                    }
                } else {
                    if (cx < 0) {
                        result = 2;
                    } else {
                        result = 4;
                    }
                }
            } else {
                if (distanceFromCenter >= radius) {
                    result = 1;
                } else {
                    result = 32;
                }
            }

            return result;
        }
    }

    /**
     * dx and dy are view pixels; scaling by cropRectF size over display size gives image units. A
     * 100-unit crop shown 200 px wide turns a 10 px drag into 5.
     */
    public void resize(int edge, float dx, float dy) {
        Rect r = computeDisplayRect();
        if (edge == 1) {
            // no change
        } else if (edge == 32) {
            moveCropBy(dx * (cropRectF.width() / r.width()), dy * (cropRectF.height() / r.height()));
        } else {
            // only the hit edges take part in growing
            if ((edge & (2 | 4)) == 0) {
                // Zeroing the axis that was not grabbed keeps a side drag from changing height,
                // unless a fixed ratio brings it back in growCropBy.
                dx = 0;
            }
            if ((edge & (8 | 16)) == 0) {
                dy = 0;
            }

            float xDelta = dx * (cropRectF.width() / r.width());
            float yDelta = dy * (cropRectF.height() / r.height());
            // growCropBy grows both sides equally, so a left or top drag toward negative must be
            // negated to count as growth.
            growCropBy((((edge & 2) != 0) ? -1 : 1) * xDelta,
                    (((edge & 8) != 0) ? -1 : 1) * yDelta);
        }
        
    }

    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }

        canvas.save();

        Path path = new Path();
        // Unselected, only a black outline is drawn; selected, everything outside the crop shape
        // is dimmed and a coloured outline follows.
        if (!isSelected()) {
            borderPaint.setColor(0xFF000000);
            canvas.drawRect(cropRect, borderPaint);
        } else {
            Rect r = new Rect();
            view.getDrawingRect(r);

            if (circle) {
                float width = cropRect.width();
                float height = cropRect.height();
                
                path.addCircle(cropRect.left + (width / 2), cropRect.top + (height / 2), width / 2,
                        Path.Direction.CW);
                borderPaint.setColor(0xFFEF04D6);
            } else {
                path.addRect(new RectF(cropRect), Path.Direction.CW);
                borderPaint.setColor(0xFFFF8A00);
            }
            // The DIFFERENCE clip cuts out the crop shape, so the dimming rect covers only the
            // area around it.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(r, isSelected() ? insidePaint : outsidePaint);

            // The clip is restored before the outline is drawn, so the border is not clipped away.
            canvas.restore();
            canvas.drawPath(path, borderPaint);

            if (modifyMode == ModifyMode.Grow) {
                if (circle) {
                    int width = cropIndicator.getIntrinsicWidth();
                    int height = cropIndicator.getIntrinsicHeight();

                    // d is the 45-degree offset r·cos(π/4). For a 200 px wide crop, d =
                    // round(70.71) = 71, which centres the indicator on the upper-right of the
                    // rim.
                    int d = (int) (Math.round(Math.cos(Math.PI / 4D) * (cropRect.width() / 2D)));
                    int x = cropRect.left + cropRect.width() / 2 + d - width / 2;
                    int y = cropRect.top + cropRect.height() / 2 - d - height / 2;

                    cropIndicator.setBounds(x, y, x + cropIndicator.getIntrinsicWidth(), y
                            + cropIndicator.getIntrinsicHeight());
                    cropIndicator.draw(canvas);
                } else {
                    int left = cropRect.left + 1;
                    int right = cropRect.right + 1;
                    int top = cropRect.top + 4;
                    int bottom = cropRect.bottom + 3;
                    
                    int widthWidth = widthHandle.getIntrinsicWidth() / 2;
                    int widthHeight = widthHandle.getIntrinsicHeight() / 2;
                    int heightHeight = heightHandle.getIntrinsicHeight() / 2;
                    int heightWidth = heightHandle.getIntrinsicWidth() / 2;
                    
                    int centerX = cropRect.left + (cropRect.right - cropRect.left) / 2;
                    int centerY = cropRect.top + (cropRect.bottom - cropRect.top) / 2;
                    
                    // Each handle is centred on the middle of its edge: width handles on the left
                    // and right, height handles on the top and bottom.
                    widthHandle.setBounds(left-widthWidth, centerY-widthHeight, left + widthWidth, centerY + widthHeight);
                    widthHandle.draw(canvas);
                    
                    widthHandle.setBounds(right-widthWidth, centerY-widthHeight, right + widthWidth, centerY + widthHeight);
                    widthHandle.draw(canvas);
                    
                    heightHandle.setBounds(centerX-heightWidth, top-heightHeight, centerX + heightWidth, top + heightHeight);
                    heightHandle.draw(canvas);
                    
                    heightHandle.setBounds(centerX-heightWidth, bottom-heightHeight, centerX + heightWidth, bottom + heightHeight);
                    heightHandle.draw(canvas);                    
                }
            }
        }
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRectF, boolean circle,
            boolean fixedAspectRatio) {
        // A circle always keeps its aspect ratio. matrix is copied, so later changes to m do not
        // move the crop.
        if (circle) {
            fixedAspectRatio = true;
        }

        matrix = new Matrix(m);
        this.cropRectF = cropRectF;
        initialRect = new RectF(imageRect);

        this.fixAspectRatio = fixedAspectRatio;
        this.circle = circle;
        aspectRatio = this.cropRectF.width() / this.cropRectF.height();
        cropRect = computeDisplayRect();

        insidePaint.setARGB(125, 50, 50, 50);
        outsidePaint.setARGB(125, 50, 50, 50);
        borderPaint.setStrokeWidth(3F);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        modifyMode = ModifyMode.None;
        
        loadHandles();
    }

    public void setModifyMode(ModifyMode mode) {
        // Invalidates only on a real change, so repeated calls with the same mode do not redraw.
        if (mode != modifyMode) {
            modifyMode = mode;
            view.invalidate();
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public Rect getCropRect() {
        // Truncates toward zero, so 10.9 becomes 10.
        return new Rect((int) cropRectF.left, (int) cropRectF.top, (int) cropRectF.right,
                (int) cropRectF.bottom);
    }

    void moveCropBy(float dx, float dy) {
        Rect invalRect = new Rect(cropRect);

        cropRectF.offset(dx, dy);
        // These two offsets push back any edge that passed initialRect. With bounds 0..100, a crop
        // at 80..100 moved +30 to 110..130 is shifted -30 back to 80..100.
        cropRectF.offset(Math.max(0, initialRect.left - cropRectF.left), Math.max(0,
                initialRect.top - cropRectF.top));
        cropRectF.offset(Math.min(0, initialRect.right - cropRectF.right), Math.min(0,
                initialRect.bottom - cropRectF.bottom));

        cropRect = computeDisplayRect();

        // The union of the old and new display rects, widened by 10 px, is redrawn so the outline
        // and handles are refreshed at both spots.
        invalRect.union(cropRect);
        invalRect.inset(-10, -10);
        view.invalidate(invalRect);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public void updateCropRect() {
        cropRect = computeDisplayRect();
    }

    void growCropBy(float dx, float dy) {
        // With a fixed ratio, the x delta sets y, or y sets x when dx is 0.
        if (fixAspectRatio) {
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }

        RectF cRect = new RectF(cropRectF);
        // Growth is capped at the bounds' width. With bounds 100 wide, a crop 80 wide and dx 15,
        // 80 + 30 > 100, so dx becomes (100 - 80) / 2 = 10 and the crop reaches exactly 100.
        if (dx > 0F && cRect.width() + 2 * dx > initialRect.width()) {
            dx = (initialRect.width() - cRect.width()) / 2F;
            if (fixAspectRatio) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0F && cRect.height() + 2 * dy > initialRect.height()) {
            dy = (initialRect.height() - cRect.height()) / 2F;
            if (fixAspectRatio) {
                dx = dy * aspectRatio;
            }
        }

        cRect.inset(-dx, -dy);

        // keep the crop area at least 25 wide
        if (cRect.width() < 25F) {
            cRect.inset(-(25F - cRect.width()) / 2F, 0F);
        }

        // With a fixed ratio, the minimum height follows the 25 minimum width; an aspect ratio of
        // 2 gives 12.5.
        float minHeight = fixAspectRatio ? (25F / aspectRatio) : 25F;
        if (cRect.height() < minHeight) {
            cRect.inset(0F, -(minHeight - cRect.height()) / 2F);
        }

        // Shifting rather than cutting keeps the size from the steps above, and only one side per
        // axis is corrected.
        if (cRect.left < initialRect.left) {
            cRect.offset(initialRect.left - cRect.left, 0F);
        } else if (cRect.right > initialRect.right) {
            cRect.offset(-(cRect.right - initialRect.right), 0F);
        }
        if (cRect.top < initialRect.top) {
            cRect.offset(0F, initialRect.top - cRect.top);
        } else if (cRect.bottom > initialRect.bottom) {
            cRect.offset(0F, -(cRect.bottom - initialRect.bottom));
        }

        cropRectF.set(cRect);
        
        cropRect = computeDisplayRect();
        view.invalidate();
    }

    /**
     * Only Grow changes what draw shows; None and Move draw the same.
     */
    public enum ModifyMode {
        None,
        Move,
        Grow,
    }
}
