/*
 * Clears the search activity's query field on click, hides its clear button and brings the input
 * method back up for further typing.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.view.View;

import com.baidu.searchbox.util.IoUtils;

class ClearQueryClickListener implements View.OnClickListener {

    final PhoneNumbersSearchActivity activity;

    ClearQueryClickListener(PhoneNumbersSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when user click clear query button
     */
    @Override
    public void onClick(View v) {
        // getEditableText can return null, so setText with an empty string is the fallback in that
        // case.
        if (activity.queryInput.getEditableText() != null) {
            activity.queryInput.getEditableText().clear();
        } else {
            activity.queryInput.setText("");
        }
        activity.clearButton.setVisibility(View.INVISIBLE);
        IoUtils.showInputMethod(activity, activity.queryInput);
    }

}
