/*
 * Runs on the decode thread and handles one camera frame per decode message. It copies the framing
 * rectangle out of the frame's luminance bytes as gray pixels and decodes them with
 * BarcodeDecoder. A hit is parsed with ResultParser and reported as decode_succeeded to the
 * scanner's capture handler; a miss is reported as decode_failed. A quit message deactivates the
 * handler and stops its looper.
 */
package com.baidu.searchbox.barcode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.BarcodeScanner;
import com.baidu.searchbox.barcode.camera.CameraManager;
import com.baidu.searchbox.barcode.common.Constants;
import com.baidu.searchbox.barcode.result.ResultParser;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

final class DecodeHandler extends Handler {
    private static final boolean DEBUG = CameraManager.DEBUG;
    private boolean active;
    private BarcodeDecoder decoder;
    /**
     * Allocated once, sized from the first framing rectangle, then reused, so later rectangles are
     * assumed to be no larger.
     */
    private int[] pixels;
    private final BarcodeScanner scanner;

    DecodeHandler(BarcodeScanner scanner) {
        this.active = true;
        this.scanner = scanner;
        this.decoder = new BarcodeDecoder();
    }

    // Expands the luminance bytes inside rect into opaque gray ARGB pixels.
    public static void cropPixels(byte[] src, int srcW, int srcH, Rect rect, int[] dePixels) {
        long start = System.currentTimeMillis();
        // read starts at the rectangle's top-left byte in the row-major luminance plane and moves
        // down one source row (srcW bytes) per output row.
        int read = (rect.top * srcW) + rect.left;
        int width = rect.width();
        int height = rect.height();
        int y = 0;
        while (y < height) {
            int pixel = y * width;
            int x = 0;
            while (x < width) {
                // Multiplying by 65793 (0x010101) copies the byte into the red, green and blue
                // channels, and the OR sets alpha to 0xff. For example, 0x80 becomes 0xff808080.
                dePixels[pixel + x] = ((src[read + x] & 255) * 65793) | 0xff000000;
                x++;
            }
            read += srcW;
            y++;
        }
        long end = System.currentTimeMillis();
        if (DEBUG) {
            Log.e("CameraManager", String.format("cropPixels4():gray YUV420SP cost %d ms.", new Object[]{Long.valueOf(end - start)}));
        }
    }

    private DecodeResult decodeCropped(byte[] data, int width, int height, Rect rect) {
        if (rect == null) {
            if (DEBUG) {
                Log.d("CameraManager", "null == rect");
            }
            return null;
        }
        int cropWidth = rect.width();
        int cropHeight = rect.height();
        if (this.pixels == null) {
            this.pixels = new int[(cropWidth * cropHeight)];
        }
        cropPixels(data, width, height, rect, this.pixels);
        long start = System.currentTimeMillis();
        DecodeResult result = this.decoder.decode(this.pixels, cropWidth, cropHeight, Constants.BarcodeType.QR_CODE);
        // Unlike the other logs, this timing log is not gated by DEBUG.
        Log.e("CameraManager", String.format("barcode.decode() cost %d ms.", new Object[]{Long.valueOf(System.currentTimeMillis() - start)}));
        return result;
    }

    private void decodeFrame(byte[] data, int width, int height) {
        long t0 = System.currentTimeMillis();
        // getFramingRect may return null. decodeCropped then returns null, and the frame is
        // reported as failed.
        DecodeResult result = decodeCropped(data, width, height, this.scanner.getCameraManager().getFramingRect());
        Handler parent = this.scanner.getCaptureHandler();
        if (result != null) {
            long parseStart = System.currentTimeMillis();
            // The parsed result is attached before the message is sent, so the UI thread receives
            // it already filled in.
            result.setParsedResult(ResultParser.parseResult(result));
            long tend = System.currentTimeMillis();
            if (DEBUG) {
                Log.e("CameraManager", "ResultParser.parseResult() cost " + (tend - parseStart) + " ms");
            }
            long totalCostEnd = System.currentTimeMillis();
            if (DEBUG) {
                Log.e("CameraManager", "Found barcode total cost " + (totalCostEnd - t0) + " ms");
            }
            if (parent != null) {
                Message.obtain(parent, R.id.decode_succeeded, result).sendToTarget();
            }
            String scanString = result.getText();
            // Text sent to statistics is cut to its first 500 characters, and null or empty text
            // is not logged.
            if (scanString != null && scanString.length() > 500) {
                scanString = scanString.substring(0, 500);
            }
            if (!TextUtils.isEmpty(scanString)) {
                StatisticsLogger.logEvent(this.scanner, "012504", scanString);
            }
        } else if (parent != null) {
            Message.obtain(parent, R.id.decode_failed).sendToTarget();
        }
    }

    public void handleMessage(Message message) {
        // Once quit has cleared active, every later message is ignored.
        if (this.active) {
            switch (message.what) {
                case R.id.decode:
                    // arg1 and arg2 carry the frame width and height, and obj carries the frame
                    // bytes.
                    decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                    return;
                case R.id.quit:
                    this.active = false;
                    Looper.myLooper().quit();
                    return;
                default:
                    return;
            }
        }
    }
}
