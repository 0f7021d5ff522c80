package com.baidu.searchbox;

import android.content.Intent;
import android.view.View;

import com.baidu.searchbox_zte.R;

/**
 * "Settings" of the search screen's more-menu.
 */
class MoreSettingsClickListener implements View.OnClickListener {
    final SearchActivity activity;

    MoreSettingsClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.menuPopup != null) {
            activity.menuPopup.dismiss();
        }
        BaseActivity.setPendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
