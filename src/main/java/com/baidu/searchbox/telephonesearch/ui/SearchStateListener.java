/*
 * Receives search lifecycle callbacks for PhoneNumbersSearchActivity. Four of the five callbacks
 * only log in debug builds. onResultComplete fetches the searchable's current suggestions and
 * hands a SuggestionsUpdater to the activity's UI thread to display them.
 */
package com.baidu.searchbox.telephonesearch.ui;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.search.SearchCallback;

import java.util.List;

class SearchStateListener implements SearchCallback{
	final PhoneNumbersSearchActivity activity;

	SearchStateListener(final PhoneNumbersSearchActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public void onSearchStarted() {
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onSearchStart()");
		}
	}

	@Override
	public void onSearchFinished() {
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onSearchEnd()");
		}
	}
	
	@Override
	public void onQueryChanged() {
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onLocalSearchStart()");
		}
	}
	
	@Override
	public void onResultEmpty() {
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onLocalSearchEnd()");
		}
	}

	@Override
	public void onResultComplete() {
		List suggestions = activity.searchable.getSuggestions();
		if (PhoneNumbersSearchActivity.DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "onSuggestionChagned() => suggestions.size() = "
					+ suggestions.size());
		}
		// Adapter and view changes must happen on the UI thread; runOnUiThread runs the updater at
		// once if already there, otherwise posts it.
		activity.runOnUiThread(new SuggestionsUpdater(activity,suggestions));
	}


}
