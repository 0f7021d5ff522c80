package com.baidu.searchbox.util.file;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Private files of the app.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The whole content of the private file, or null if it can not be read.
     */
    public static byte[] readBytes(Context context, String fileName) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
