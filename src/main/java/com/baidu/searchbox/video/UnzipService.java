package com.baidu.searchbox.video;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips EXTRA_UNZIP_SOURCE_FILE into the folder EXTRA_UNZIP_SAVE_PATH (the downloaded video core
 * into its core folder), then deletes the zip.
 */
public class UnzipService extends IntentService {
    static final String EXTRA_UNZIP_SOURCE_FILE = "EXTRA_UNZIP_SOURCE_FILE";
    static final String EXTRA_UNZIP_SAVE_PATH = "EXTRA_UNZIP_SAVE_PATH";

    public UnzipService() {
        super("UnzipService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String source = intent.getStringExtra(EXTRA_UNZIP_SOURCE_FILE);
        String savePath = intent.getStringExtra(EXTRA_UNZIP_SAVE_PATH);
        if (source == null || savePath == null) {
            return;
        }
        try {
            unzip(new File(source), new File(savePath));
            new File(source).delete();
        } catch (IOException e) {
            Logger.error("UnzipService", "unzip " + source + " failed: " + e.getMessage());
        }
    }

    static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Entries that would land outside the folder are skipped.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(in, os, buf);
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
