package com.baidu.searchbox.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a screenshot of a page and saves it as a JPEG into the pictures folder, where the media
 * scanner picks it up.
 */
public class ScreenshotDialog extends AlertDialog implements DialogInterface.OnClickListener {
    static boolean debug = SearchBox.DEBUG;

    final Context context;
    private final ImageView imageView;
    private Bitmap screenshot;
    private String url;

    public ScreenshotDialog(Context context) {
        super(context);
        this.context = context;
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        setView(imageView);
        setButton(BUTTON_POSITIVE, context.getString(R.string.screenshot_save), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.screenshot_cancel), this);
    }

    /**
     * Draws the view into the screenshot that the dialog shows, titled with the page's title.
     */
    public void captureView(View view, String title, String url) {
        this.url = url;
        setTitle(title);
        screenshot = null;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.RGB_565);
            screenshot.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(screenshot);
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
        }
        imageView.setImageBitmap(screenshot);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && screenshot != null) {
            save();
        }
        dismiss();
    }

    private void save() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            if (!screenshot.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress returned false");
            }
        } catch (IOException e) {
            if (debug) {
                Log.e("ScreenshotDialog", "save " + url + " failed", e);
            }
            Toast.makeText(context, R.string.image_low_storage, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // closing a written file
                }
            }
        }
        ScreenshotScannerClient client = new ScreenshotScannerClient(this);
        MediaScannerConnection scanner = new MediaScannerConnection(context, client);
        client.setScanTarget(scanner, file.getAbsolutePath());
        scanner.connect();
    }
}
