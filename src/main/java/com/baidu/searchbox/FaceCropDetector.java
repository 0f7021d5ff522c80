/*
 * Finds faces in the crop screen's bitmap and adds crop highlights to its image view. run() reads
 * the view's image matrix, makes a copy at most 256 pixels wide, asks FaceDetector for up to three
 * faces, recycles the copy and posts a CropHelpRunnable to the crop handler. The scale field holds
 * the downscale factor and is then inverted, so addFaceHighlight can map detector coordinates back
 * to full-size bitmap pixels. addDefaultHighlight places a centered rectangle sized to the
 * requested aspect ratio instead. Both highlight methods use the imageMatrix captured by run().
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.baidu.searchbox.ui.HighlightView;

class FaceCropDetector implements Runnable {
	final CropImage cropImage;
	/**
	 * Downscale factor (1 when the bitmap is at most 256 wide) until run() inverts it into the
	 * upscale factor.
	 */
	float scale;
	Matrix imageMatrix;
	/**
	 * Fixed capacity of three caps how many faces one detection can report.
	 */
	FaceDetector.Face[] faces;
	/**
	 * Number of entries the last detection filled in faces; stays 0 when detection was skipped.
	 */
	int faceCount;

	FaceCropDetector(CropImage cropImage) {
		this.cropImage = cropImage;
        scale = 1.0F;
        faces = new FaceDetector.Face[3];
	}

	final void addDefaultHighlight() {
		HighlightView highlightView = new HighlightView(cropImage.imageView);
		int width = cropImage.bitmap.getWidth();
		int height = cropImage.bitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);
        // Crop size is four fifths of the shorter side: a 1000x600 bitmap gives 600*4/5 = 480.
        int minSize = Math.min(width, height) * 4 / 5;
        int cropWidth;
        int cropHeight;
        // A zero in either aspect value means free cropping, so a square is used.
        if (cropImage.aspectX == 0 || cropImage.aspectY == 0) {
            cropWidth = cropHeight = minSize;
        } else if (cropImage.aspectX > cropImage.aspectY) {
        	cropWidth = minSize;
            // With aspect 16:9 and minSize 480, cropHeight is 9*480/16 = 270; integer division
            // truncates.
            cropHeight = cropImage.aspectY * minSize / cropImage.aspectX;
        } else {
        	cropHeight = minSize;
            cropWidth = cropImage.aspectX * minSize / cropImage.aspectY;
        }
        // Centers the rectangle: width 1000 and cropWidth 480 give x = 260.
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        // The last argument locks the aspect ratio only when both aspect values are non-zero.
        highlightView.setup(imageMatrix, imageRect, cropRect, cropImage.circleCrop, cropImage.aspectX != 0 && cropImage.aspectY != 0);
        cropImage.imageView.addHighlightView(highlightView);
    }

	final void addFaceHighlight(FaceDetector.Face face) {
		PointF point = new PointF();
		// Half-size of the box is twice the eye distance in bitmap pixels; the cast truncates
		// first, so 20.7 * 4 = 82.8 becomes 82, then 164.
		int faceRadius = (int) (face.eyesDistance() * scale) * 2;
		face.getMidPoint(point);
		// Maps the midpoint from the downscaled copy back to full-size bitmap coordinates.
		point.x *= scale;
		point.y *= scale;
		int pointX = (int) point.x;
		int pointY = (int) point.y;
		HighlightView highlightView = new HighlightView(cropImage.imageView);
		int width = cropImage.bitmap.getWidth();
		int height = cropImage.bitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);
        RectF faceRect = new RectF(pointX, pointY, pointX, pointY);
        // Grows the point into a square of side 2*faceRadius around the face midpoint.
        faceRect.inset(-faceRadius, -faceRadius);
        // Each overflow shrinks the square evenly on all sides, keeping it centered: a left edge
        // of -30 insets by 30, moving left to 0 and right in by 30.
        if (faceRect.left < 0F) {
            faceRect.inset(-faceRect.left, -faceRect.left);
        }
        if (faceRect.top < 0F) {
            faceRect.inset(-faceRect.top, -faceRect.top);
        }
        if (faceRect.right > imageRect.right) {
            faceRect.inset(faceRect.right - imageRect.right, faceRect.right - imageRect.right);
        }
        if (faceRect.bottom > imageRect.bottom) {
            faceRect.inset(faceRect.bottom - imageRect.bottom, faceRect.bottom - imageRect.bottom);
        }
        highlightView.setup(imageMatrix, imageRect, faceRect, cropImage.circleCrop, cropImage.aspectX != 0 && cropImage.aspectY != 0);
        cropImage.imageView.addHighlightView(highlightView);
    }

	/**
	 * Returns null without a bitmap; otherwise a copy scaled by scale. createBitmap may return the
	 * source itself when nothing changes, which is why run() recycles only a distinct result.
	 */
	private Bitmap createScaledBitmap() {
		Bitmap result = null;
		if (cropImage.bitmap == null) {
			result = null;
		} else {
			// A 1024-wide bitmap gives scale 0.25 and a 256-wide copy; narrower bitmaps keep scale
			// 1.
			if (cropImage.bitmap.getWidth() > 256) {
				scale = 256F / cropImage.bitmap.getWidth();
			}
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			result = Bitmap.createBitmap(cropImage.bitmap, 0, 0, cropImage.bitmap.getWidth(), cropImage.bitmap.getHeight(), matrix, true);
		}
		return result;
	}

	public void run() {
		// Captured here because both highlight methods pass it to HighlightView.setup.
		imageMatrix = cropImage.imageView.getImageMatrix();
        Bitmap faceBitmap = createScaledBitmap();
        // Inverts so scale now converts detector coordinates up to bitmap pixels: 0.25 becomes 4.
        scale = 1.0F / scale;
        if (faceBitmap != null && cropImage.detectFaces) {
            FaceDetector detector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), faces.length);
            // findFaces fills faces from index 0 and returns how many it found.
            faceCount = detector.findFaces(faceBitmap, faces);
        }
        // Recycles only a separate copy; the source bitmap stays in use by the crop screen.
        if (faceBitmap != null && faceBitmap != cropImage.bitmap) {
            faceBitmap.recycle();
        }
        // Posts the follow-up step to the crop handler's thread once detection is done.
        cropImage.handler.post(new CropHelpRunnable(this));
    }
}
