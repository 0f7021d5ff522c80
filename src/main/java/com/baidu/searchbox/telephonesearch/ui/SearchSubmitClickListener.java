/*
 * Returns the search activity to editing when clicked. It refreshes the search box mode and
 * restores input focus. When the suggestion view is showing, it copies the first voice suggestion
 * into the query. It then updates the clear button and re-runs the query change handling.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.android.common.logging.Log;

class SearchSubmitClickListener implements View.OnClickListener {

    final PhoneNumbersSearchActivity activity;

    SearchSubmitClickListener(PhoneNumbersSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.searchBox.refreshMode();

        if (!activity.inputFocus) {
            activity.setInputFocus(true);
        }

        // select the first voice suggestion as query
        if (activity.voiceSuggestionView.getVisibility() == View.VISIBLE &&
                activity.voiceSuggestions != null && activity.voiceSuggestions.length > 0) {
            activity.queryInput.setText(activity.voiceSuggestions[0]);
            // Placing the cursor after the inserted text lets typing continue at its end.
            activity.queryInput.setSelection(activity.queryInput.getText().length());
            activity.showSearchHint();
        }
        CharSequence charSequence = activity.queryInput.getText();
        String queryText = charSequence.toString();
        // The clear button follows the final text, including a suggestion just inserted.
        if (queryText != null && !TextUtils.isEmpty(queryText)){
            activity.searchBox.showClearButton();
        }else {
            activity.searchBox.hideClearButton();
        }
        if (PhoneNumbersSearchActivity.DEBUG)
            Log.d("PhoneNumbersSearchActivity", "query = " + charSequence.toString());
        // Back to editing: the suggestions of the current text are shown again.
        activity.onQueryChanged(queryText);
    }

}
