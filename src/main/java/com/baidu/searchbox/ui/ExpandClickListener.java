/*
 * Opens the search activity on click, but only while the layout is editable; in any other state
 * the click does nothing.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;

    ExpandClickListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.editable) {
            layout.startSearchActivity();
        }
    }

}
