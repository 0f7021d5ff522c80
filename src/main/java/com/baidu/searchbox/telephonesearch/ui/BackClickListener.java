/*
 * Handles back button clicks by asking the main activity to pop a fragment, and finishes the
 * activity when popFragment reports false.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PhoneNumbersMainActivity activity;

    BackClickListener(PhoneNumbersMainActivity activity) {
        this.activity = activity;
    }

    /**
     * called when user click back button
     */
    @Override
    public void onClick(View v) {
        if (!activity.popFragment()) {
            activity.finish();
        }
    }

}
