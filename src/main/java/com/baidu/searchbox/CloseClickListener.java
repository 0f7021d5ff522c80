/*
 * Click listener that closes the widget guide screen by finishing its activity, whichever view was
 * clicked.
 */
package com.baidu.searchbox;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    CloseClickListener(WidgetGuideActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }

    final WidgetGuideActivity activity;

}
