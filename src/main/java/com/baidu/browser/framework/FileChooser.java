package com.baidu.browser.framework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.browser.webkit.ValueCallbackWrapper;
import com.baidu.searchbox_zte.R;

/**
 * Picks a file for a page's upload field: a capture app when the page asks for capture, else a
 * document picker for the accepted type. The picked Uri (or null) goes back to the page once.
 */
public class FileChooser {
    static final int REQUEST_PICK = 2;
    static final int REQUEST_CAPTURE = 4;

    private final Activity activity;
    private ValueCallbackWrapper callback;
    private Uri captureUri;
    private boolean finished;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void showChooser(ValueCallbackWrapper callback, String acceptType, String capture) {
        this.callback = callback;
        String type = TextUtils.isEmpty(acceptType) ? "*/*" : acceptType.split(",")[0].trim();
        Intent intent = null;
        int request = REQUEST_PICK;
        if (!TextUtils.isEmpty(capture)) {
            if (type.startsWith("image/")) {
                captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            } else if (type.startsWith("video/")) {
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            } else if (type.startsWith("audio/")) {
                intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            }
            request = REQUEST_CAPTURE;
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(type);
            request = REQUEST_PICK;
        }
        try {
            activity.startActivityForResult(intent, request);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            handleResult(Activity.RESULT_CANCELED, null);
        }
    }

    public void handleResult(int resultCode, Intent data) {
        if (finished) {
            return;
        }
        finished = true;
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            result = data != null && data.getData() != null ? data.getData() : captureUri;
        }
        if (callback != null) {
            callback.deliver(result);
            callback = null;
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
