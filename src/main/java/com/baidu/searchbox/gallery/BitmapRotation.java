/*
 * Pairs a bitmap with a rotation in degrees and derives the display size and the matrix that turns
 * the bitmap about its centre.
 */
package com.baidu.searchbox.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapRotation {

    private int rotation;
    private Bitmap bitmap;

    public BitmapRotation(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            // Moves the bitmap centre to the origin, rotates, then moves it to the centre of the
            // display box; e.g. 200x100 at 90 degrees shifts by (-100,-50), rotates, then shifts
            // by (50,100).
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    public boolean isSideways() {
        // Uses integer division, so 90, 270 and -90 are sideways, while 180 and 45 are not.
        return (rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
