/*
 * Handles the settings item of the popup menu. It closes the popup, drops the frame view's stored
 * refreshStopMenu reference, opens the settings screen, clears the widget guide flag, starts a
 * network speed test and logs statistics event "010105".
 */
package com.baidu.browser.framework;

import android.content.Intent;
import android.view.View;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.SettingsActivity;
import com.baidu.searchbox.statistics.StatisticsLogger;

class SettingsMenuClickListener implements View.OnClickListener {
    final BdFrameView view;
    final PopupWindow popup;

    SettingsMenuClickListener(final BdFrameView view, final PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(final View v) {
        this.popup.dismiss();
        this.view.refreshStopMenu = null;
        Intent startSettings = new Intent(this.view.getContext(), SettingsActivity.class);
        this.view.getContext().startActivity(startSettings);
        // These steps run right after startActivity returns, while the settings screen is still
        // being launched.
        this.view.clearWidgetGuideFlag();
        BaseActivity.startNetSpeedTest(this.view.getContext());
        StatisticsLogger.logEvent(this.view.getContext(), "010105");
    }
}
