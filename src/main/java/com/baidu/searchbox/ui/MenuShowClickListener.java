/*
 * On each click, builds and shows a new full-width popup list under the layout's search panel,
 * filled by a VoiceSuggestionAdapter. The new window replaces layout.popup, which the row click
 * listeners reached through that adapter dismiss before they act.
 */
package com.baidu.searchbox.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.android.ext.widget.PopupWindow;

class MenuShowClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;

    MenuShowClickListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    private BaseAdapter createAdapter() {
        // The adapter keeps this listener as its owner, which is how its row listeners reach the
        // layout and layout.popup.
        return new VoiceSuggestionAdapter(this);
    }

    @Override
    public void onClick(View v) {
        ListView list = new ListView(layout.context);
        list.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        list.setCacheColorHint(0xffffffff);
        list.setDivider(null);
        list.setAdapter(createAdapter());
        layout.popup = new PopupWindow(list,
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        layout.popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        layout.popup.setOnDismissListener(new NoOpListener(this));
        layout.popup.showAsDropDown(layout.searchPanel);
    }
}
