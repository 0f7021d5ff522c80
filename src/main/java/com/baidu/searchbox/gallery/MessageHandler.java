/*
 * Delivers messages on the handler's thread to the activity by code: 1 carries downloaded
 * ImageData, 2 a failed URL, 3 an updated URL, and 4 signals low storage.
 */
package com.baidu.searchbox.gallery;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

class MessageHandler extends Handler {
    final ImageViewActivity activity;


    MessageHandler(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                activity.onImageDownloaded((ImageData) message.obj);
                break;

            case 2:
                activity.onDownloadFailed((String) message.obj);
                break;

            case 3:
                activity.onImageUpdated((String) message.obj);
                break;

            case 4: // low storage
                // The low-storage toast appears only once, because the flag stays set on the
                // activity afterwards.
                if (!activity.lowStorageToastShown) {
                    Toast.makeText(activity, R.string.image_low_storage, Toast.LENGTH_LONG).show();
                    activity.lowStorageToastShown = true;
                }
                break;

            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
