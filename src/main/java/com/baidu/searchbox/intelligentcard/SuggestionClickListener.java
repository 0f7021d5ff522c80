/*
 * Reads the SearchDataItem stored as the clicked view's tag and passes it to the adapter's
 * listener. Nothing happens if either the item or the listener is null.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.View;

import com.baidu.searchbox.database.SearchDataItem;

class SuggestionClickListener implements View.OnClickListener {
	final CardSuggestionsAdapter adapter;
	
	SuggestionClickListener(CardSuggestionsAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		final SearchDataItem item = (SearchDataItem) v.getTag();
		if ((item != null) && (this.adapter.listener != null)) {
			this.adapter.listener.onSuggestionSelected(item);
		}
	}
	
}
