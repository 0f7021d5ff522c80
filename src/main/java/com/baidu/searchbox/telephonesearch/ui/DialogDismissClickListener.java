/*
 * Dismisses dialog id 2 of the owning base activity whenever the view this listener is attached to
 * is clicked.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    final PhoneNumbersBaseActivity activity;

    DialogDismissClickListener(PhoneNumbersBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(2);
    }

}
