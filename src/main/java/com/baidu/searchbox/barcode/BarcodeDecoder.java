/*
 * Decodes QR codes from an ARGB pixel buffer. decode checks its arguments and passes the pixels to
 * the native barcode library. It then turns the raw bytes into text through toText, which picks
 * between a GBK reading and a UTF-8 reading. decode returns null on invalid input, on a failed
 * decode or on any exception.
 */
package com.baidu.searchbox.barcode;

import android.util.Log;

import com.baidu.android.barcode;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.barcode.common.Constants;

import java.io.UnsupportedEncodingException;

public final class BarcodeDecoder {
    /**
     * The "& false" makes DEBUG always false, so none of the logging branches in this class ever
     * run.
     */
    private static final boolean DEBUG = SearchBox.DEBUG & false;
    private static final String TAG = BarcodeDecoder.class.getName();

    // Decodes the bytes both as GBK and as UTF-8 and keeps the one with fewer suspicious characters.
    private String toText(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String text = null;
        try {
            String gbkString = new String(bytes, "GBK");
            String utf8String = new String(bytes, "UTF-8");
            byte[] gbkBuf = gbkString.getBytes("GBK");
            // Each score counts characters that look broken after re-encoding to GBK. A byte above
            // 160 starts a two-byte character, which counts when its lead byte exceeds 215, and
            // its trail byte is skipped. Bytes below 32 and '?' (63, which getBytes writes for
            // unmappable characters) also count.
            int gbk = 0;
            for (int i = 0; i < gbkBuf.length; i++) {
                int cur = gbkBuf[i] & 255;
                if (cur > 160) {
                    if (cur > 215) {
                        gbk++;
                    }
                    i++;
                } else if (cur < 32 || cur == 63) {
                    gbk++;
                }
            }
            // The UTF-8 reading is also re-encoded as GBK, so both candidates are scored by the
            // same byte rules.
            byte[] utf8Buf = utf8String.getBytes("GBK");
            int utf8 = 0;
            for (int i = 0; i < utf8Buf.length; i++) {
                int cur = utf8Buf[i] & 255;
                if (cur > 160) {
                    if (cur > 215) {
                        utf8++;
                    }
                    i++;
                } else if (cur < 32 || cur == 63) {
                    utf8++;
                }
            }
            // A tie keeps UTF-8. For example, gbk 0 and utf8 3 choose the GBK text.
            if (gbk < utf8) {
                utf8String = gbkString;
            }
            text = utf8String;
            text = text.trim();
            text = text.replace("\r", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // text is still null only if an exception was thrown, and then the bytes are read in the
        // platform default charset.
        if (text == null) {
            return new String(bytes);
        }
        return text;
    }

    public DecodeResult decode(int[] pixels, int width, int height, Constants.BarcodeType barcodeType) {
        // Only QR_CODE is accepted. Any other type returns null without calling the native
        // decoder.
        if (pixels == null || pixels.length <= 0 || width <= 0 || height <= 0 || barcodeType != Constants.BarcodeType.QR_CODE) {
            if (DEBUG) {
                Log.e(TAG, "decode failed for pixels, invalid parameter");
            }
            return null;
        }
        try {
            byte[] rawBytes = barcode.decode(pixels, width, height);
            if (rawBytes != null) {
                return new DecodeResult(toText(rawBytes), rawBytes);
            }
            if (DEBUG) {
                Log.e(TAG, "decode failed for decode, size: " + width + "x" + height);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
