package com.baidu.searchbox.ui;

import com.baidu.searchbox.update.UpdateInfo;
import com.baidu.searchbox.update.UpdateListener;

/**
 * Receives the home screen's update check; a found update is shown on the UI thread.
 */
class HomeUpdateListener implements UpdateListener {

    final HomeView homeView;

    HomeUpdateListener(HomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUpdateInfo(UpdateInfo info) {
        homeView.updateChecked = true;
        if (info != null) {
            homeView.post(new UpdateRunnable(this, info));
        }
    }

    @Override
    public void onFinish() {
    }
}
