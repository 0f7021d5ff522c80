/*
 * Opens a drop-down list of voice suggestions under the activity's anchor view. Each click builds
 * a new ListView backed by a SuggestionAdapter and wraps it in a popup stored in activity.popup.
 * The row listeners later dismiss that popup through the same field.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.android.ext.widget.PopupWindow;

class SuggestionPopupClickListener implements View.OnClickListener {

    final PhoneNumbersSearchActivity activity;

    SuggestionPopupClickListener(PhoneNumbersSearchActivity activity) {
        this.activity = activity;
    }

    private BaseAdapter createAdapter() {
        return new SuggestionAdapter(this);
    }

    /**
     * show a popup with suggestion list.
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // A new list and popup are built on every click. activity.popup always holds the
        // newest one.
        ListView listView = new ListView(activity);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // A white cache colour hint matches the white popup background while the list scrolls.
        listView.setCacheColorHint(Color.WHITE);
        listView.setDivider(null);
        // The adapter reads the suggestions on demand, so the list reflects the array as it is
        // when rows are drawn.
        listView.setAdapter(createAdapter());

        activity.popup = new PopupWindow(listView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                true);
        activity.popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        activity.popup.setOnDismissListener(new PopupDismissListener(this));
        // The popup opens directly below activity.anchorView.
        activity.popup.showAsDropDown(activity.anchorView);
    }

}
