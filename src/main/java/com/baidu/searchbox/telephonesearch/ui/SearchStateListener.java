package com.baidu.searchbox.telephonesearch.ui;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.search.SearchCallback;

import java.util.List;

/**
 * The start and end callbacks only log. Only a suggestion change affects the UI.
 */
class SearchStateListener implements SearchCallback{
	final PhoneNumbersSearchActivity activity;

	SearchStateListener(final PhoneNumbersSearchActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public void onSearchStart() {
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onSearchStart()");
		}
	}

	@Override
	public void onSearchEnd() {
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onSearchEnd()");
		}
	}
	
	@Override
	public void onLocalSearchStart() {
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onLocalSearchStart()");
		}
	}
	
	@Override
	public void onLocalSearchEnd() {
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onLocalSearchEnd()");
		}
	}

	@Override
	public void onSuggestionChanged() {
		// Read here, but the list is copied by SuggestionsUpdater, so the UI shows it as it was at
		// this callback.
		List sugs = activity.searchManager.getSuggestions();
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onSuggestionChagned() => suggestions.size() = "
					+ sugs.size());
		}
		// The callback may arrive off the UI thread, so the update is posted to it.
		activity.runOnUiThread(new SuggestionsUpdater(activity,sugs));
	}


}
