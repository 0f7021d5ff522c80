/*
 * Compresses a byte array into gzip format in memory, returning null if any step throws.
 */
package com.baidu.searchbox.util.a;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
    private GzipUtils() {
    }

    public static byte[] compress(byte[] source) {
        ByteArrayOutputStream os = null;
        byte[] zipped = null;
        try {
            os = new ByteArrayOutputStream();
            GZIPOutputStream gzOs = new GZIPOutputStream(os);
            gzOs.write(source);
            // finish writes the gzip trailer; reading the buffer before this would give an
            // incomplete stream.
            gzOs.finish();
            gzOs.close();
            zipped = os.toByteArray();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipped;
    }
}
