/*
 * Finishes the help activity on a click. When the view is non-null and not in the pressed state,
 * the exit transition is first set to all zeros.
 */
package com.baidu.searchbox;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
    final HelpActivity activity;
    HelpCloseListener(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    public void onClick(View view) {
        if (!(view == null || view.isPressed())) {
            this.activity.setExitTransition(0, 0, 0, 0);
        }
        this.activity.finish();
    }
}
