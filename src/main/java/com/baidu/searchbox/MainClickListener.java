package com.baidu.searchbox;

import android.view.View;

class MainClickListener implements View.OnClickListener {
    final MainActivity activity;
    MainClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(View view) {
        // Defers the cleanup task through handler instead of running it inside the click.
        this.activity.handler.post(new ActivityCleanupTask(this));
    }
}
