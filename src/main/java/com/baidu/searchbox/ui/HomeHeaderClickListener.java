/*
 * Routes clicks on the home header. The search box opens the input box, and the floating voice
 * button starts the voice search activity. Each path logs its own statistics event code. Clicks
 * from views with any other id do nothing.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

/**
 * Listener for the home search box click event.
 */
class HomeHeaderClickListener implements View.OnClickListener {

    final HomeView homeView;

    HomeHeaderClickListener(HomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_header_searchbox:
                homeView.showInputBox();
                StatisticsLogger.logEvent(homeView.getContext(), "010106");
                break;
            case R.id.float_voice_search:
                Context context = homeView.getContext();
                Intent intent = new Intent(context, VoiceSearchActivity.class);
                // REORDER_TO_FRONT brings an existing voice search activity forward instead of
                // stacking a new instance on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                StatisticsLogger.logEvent(homeView.getContext(), "010107");
                break;
        }
    }
}
