/*
 * Java half of the stand-in for the native barcode library "rabjni" (stubs/native/rabjni.c),
 * which can't be had here. The JNI function com.baidu.android.barcode.decode hands the ARGB
 * pixels to decode() below, which reads a QR code with the served ZXing core and returns its
 * payload bytes (the byte segments, or the text in UTF-8 when the code has none), or null.
 */
package rabjni;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class QrDecoder {
    private QrDecoder() {
    }

    public static byte[] decode(int[] pixels, int width, int height) {
        if (pixels == null || width <= 0 || height <= 0 || pixels.length < width * height) {
            return null;
        }
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Result result = new QRCodeReader().decode(bitmap, hints);
            Map<ResultMetadataType, Object> meta = result.getResultMetadata();
            Object segments = meta != null ? meta.get(ResultMetadataType.BYTE_SEGMENTS) : null;
            if (segments instanceof List) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (Object segment : (List<?>) segments) {
                    byte[] bytes = (byte[]) segment;
                    out.write(bytes, 0, bytes.length);
                }
                return out.toByteArray();
            }
            String text = result.getText();
            return text != null ? text.getBytes(StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
