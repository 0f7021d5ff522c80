/*
 * Forwards each update-check callback (start, update info, finish) to the about screen by posting
 * a matching runnable on its UI thread, so the listener may be called from any thread.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.update.UpdateInfo;
import com.baidu.searchbox.update.UpdateListener;

class AboutUpdateListener implements UpdateListener {

    final AboutActivity activity;

    AboutUpdateListener(AboutActivity about) {
        this.activity = about;
    }

    @Override
    public void onStart() {
        activity.runOnUiThread(new UpdateStartRunnable(this));

    }

    @Override
    public void onUpdateInfo(UpdateInfo info) {
        activity.runOnUiThread(new UpdateInfoRunnable(this, info));
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(new UpdateFinishRunnable(this));


    }

}
