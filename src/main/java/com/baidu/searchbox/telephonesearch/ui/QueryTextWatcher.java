/*
 * Reacts to each edit of the search activity's query text. It refreshes the search box mode and
 * shows the clear button only for non-empty text. It passes the new query to the activity unless a
 * search is already running.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.android.common.logging.Log;

class QueryTextWatcher implements TextWatcher{
	final PhoneNumbersSearchActivity activity;
	
	QueryTextWatcher(final PhoneNumbersSearchActivity _activity){
		this.activity = _activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.searchBox.refreshMode();
		
		String query = s.toString();
		if (query != null && !TextUtils.isEmpty(query)){
			activity.searchBox.showClearButton();
		} else {
			activity.searchBox.hideClearButton();
		}

		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "query = " + query);
		}
		// Edits made while the state is SEARCHING are not queued, so no search is started for
		// them.
		if (activity.state != PhoneNumbersSearchActivity.SearchState.SEARCHING) {
			// start searching
			activity.onQueryChanged(query);
		} else {
			// cannot start new search when a old search is in process
		}
	}
}
