/*
 * Opens the phone number search activity from the main activity on click, using an explicit intent
 * with no extras or flags.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.content.Intent;
import android.view.View;

class OpenSearchClickListener implements View.OnClickListener {

    final PhoneNumbersMainActivity activity;

    OpenSearchClickListener(PhoneNumbersMainActivity activity) {
        this.activity = activity;
    }

    /**
     * opens the phone numbers search page
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PhoneNumbersSearchActivity.class);
        activity.startActivity(intent);
    }

}
