package com.baidu.searchbox.util.a;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
    private GzipUtils() {
    }

    /**
     * Returns the gzip bytes, or null if any step throws. finish() writes the gzip trailer before
     * the bytes are copied out.
     */
    public static byte[] compress(byte[] sourceNA) {
        ByteArrayOutputStream os = null;
        byte[] zipNA = null;
        try {
            os = new ByteArrayOutputStream();
            GZIPOutputStream gzOs = new GZIPOutputStream(os);
            gzOs.write(sourceNA);
            gzOs.finish();
            gzOs.close();
            zipNA = os.toByteArray();
            os.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return zipNA;
    }
}
