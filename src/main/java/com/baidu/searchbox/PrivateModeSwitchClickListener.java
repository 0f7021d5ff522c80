package com.baidu.searchbox;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.searchbox.database.HistoryPolicy;
import com.baidu.searchbox.search.SearchManager;

/**
 * Private mode row of the more-menu: flips the mode and reloads the history rows, which private
 * mode hides.
 */
class PrivateModeSwitchClickListener implements View.OnClickListener {
    final SearchActivity activity;
    final CheckBox checkBox;

    PrivateModeSwitchClickListener(SearchActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        boolean on = !checkBox.isChecked();
        checkBox.setChecked(on);
        HistoryPolicy.setPrivateMode(activity, on);
        if (activity.menuPopup != null) {
            activity.menuPopup.dismiss();
        }
        if (on) {
            activity.showPrivateModeTip();
        }
        activity.startSuggestionTask(activity.getCurrentQuery(),
                SearchManager.getDefaultCategory(activity.searchableType));
    }
}
