package com.baidu.searchbox.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.baidu.searchbox.SearchBox;

import java.io.IOException;

/**
 * Opens the back camera, runs its preview and hands single preview frames (NV21, luminance
 * first) to a handler. The framing rect is the square of the frame that is decoded, in frame
 * coordinates.
 */
public final class CameraManager {
    public static final boolean DEBUG = SearchBox.DEBUG & false;

    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private int offsetX;
    private int offsetY;

    public CameraManager(Context context) {
    }

    /**
     * Frames are decoded as the sensor gives them, so the scanner runs in landscape.
     */
    public static boolean isPortrait() {
        return false;
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened = Camera.open();
            if (opened == null) {
                throw new IOException("no camera");
            }
            camera = opened;
        }
        camera.setPreviewDisplay(holder);
        framingRect = null;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public void setFramingOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        framingRect = null;
    }

    /**
     * The size of the preview frames, or null while the camera is closed.
     */
    public Point getPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return size == null ? null : new Point(size.width, size.height);
    }

    /**
     * A centred square of three quarters of the frame's shorter side, moved by the framing
     * offset and kept inside the frame; null while the camera is closed.
     */
    public Rect getFramingRect() {
        if (framingRect == null && camera != null) {
            Point size = getPreviewSize();
            if (size == null || size.x <= 0 || size.y <= 0) {
                return null;
            }
            int side = Math.min(size.x, size.y) * 3 / 4;
            int left = Math.max(0, Math.min((size.x - side) / 2 + offsetX, size.x - side));
            int top = Math.max(0, Math.min((size.y - side) / 2 + offsetY, size.y - side));
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame bytes in obj
     * and its width and height in arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing && handler != null) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }
}
