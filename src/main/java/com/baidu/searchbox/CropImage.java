package com.baidu.searchbox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.baidu.searchbox.ui.HighlightView;
import com.baidu.searchbox_zte.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image given as the intent's data. Extras as the platform's crop action takes them:
 * aspectX/aspectY, outputX/outputY, noFaceDetection, circleCrop and EXTRA_OUTPUT (where the JPEG
 * goes).
 */
public class CropImage extends BaseActivity {

    final Handler handler = new Handler();
    Bitmap bitmap;
    CropImageView imageView;
    HighlightView cropHighlight;
    Runnable faceDetectionRunnable = new FaceCropDetector(this);
    boolean multipleFaces;
    boolean circleCrop;
    boolean detectFaces = true;
    int aspectX;
    int aspectY;
    private int outputX;
    private int outputY;
    private Uri saveUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        imageView = (CropImageView) findViewById(R.id.crop_image);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            circleCrop = "circle".equals(extras.getString("circleCrop"));
            aspectX = extras.getInt("aspectX");
            aspectY = extras.getInt("aspectY");
            outputX = extras.getInt("outputX");
            outputY = extras.getInt("outputY");
            detectFaces = !extras.getBoolean("noFaceDetection");
            saveUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
        }
        bitmap = loadBitmap(intent.getData());
        if (bitmap == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        findViewById(R.id.crop_discard).setOnClickListener(new CancelCropClickListener(this));
        findViewById(R.id.crop_save).setOnClickListener(new ConfirmCropClickListener(this));

        imageView.setImageBitmapReset(bitmap, true);
        new Thread(new BitmapSyncRunnable(this), "CropFaceDetection").start();
    }

    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void applyBitmap(Bitmap newBitmap) {
        if (newBitmap != null && newBitmap != bitmap) {
            imageView.setImageBitmapReset(newBitmap, true);
            bitmap = newBitmap;
        }
    }

    /**
     * Cuts the selected rectangle, scaled to outputX by outputY when given, and writes it to
     * EXTRA_OUTPUT as a JPEG.
     */
    final void onSaveClicked() {
        if (cropHighlight == null || bitmap == null) {
            return;
        }
        Rect r = cropHighlight.getCropRect();
        int width = outputX > 0 ? outputX : r.width();
        int height = outputY > 0 ? outputY : r.height();
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cropped);
        canvas.drawBitmap(bitmap, r, new Rect(0, 0, width, height), null);

        boolean saved = false;
        if (saveUri != null) {
            OutputStream os = null;
            try {
                os = getContentResolver().openOutputStream(saveUri);
                saved = os != null && cropped.compress(Bitmap.CompressFormat.JPEG, 75, os);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        handler.post(new RecycleBitmapRunnable(this, cropped));
        setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                saveUri != null ? new Intent().setData(saveUri) : null);
        finish();
    }
}
