/*
 * Dismiss listener that finishes the held activity, so closing the dialog also closes that screen.
 */
package com.baidu.searchbox.gallery;

import android.content.DialogInterface;

class FinishOnDismiss implements DialogInterface.OnDismissListener {
    final ImageViewActivity activity;

    FinishOnDismiss(ImageViewActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

}
