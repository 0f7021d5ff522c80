/*
 * Closes the CardSettingsActivity it was built with by calling finish on it whenever the view is
 * clicked.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CardSettingsActivity activity;

    BackClickListener(CardSettingsActivity cardSettingsActivity) {
        this.activity = cardSettingsActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
