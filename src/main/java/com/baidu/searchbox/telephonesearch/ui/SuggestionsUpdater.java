/*
 * Applies a list of suggestions to the search activity's list view when run. The constructor
 * copies the list. run either refreshes the existing adapter or creates one and attaches it, then
 * moves the activity to SEARCH_SUG_COMPLETE.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.content.Context;
import android.view.LayoutInflater;

import com.baidu.searchbox.telephonesearch.adapter.SuggestionListAdapter;

import java.util.ArrayList;
import java.util.List;

class SuggestionsUpdater implements Runnable {
	final PhoneNumbersSearchActivity activity;
	private List suggestions;

	public SuggestionsUpdater(PhoneNumbersSearchActivity activity,List suggestions) {
		this.activity = activity;
		// A null list leaves suggestions null, and that null is then handed to the adapter as is.
		if(suggestions!=null){
			this.suggestions=new ArrayList();
			this.suggestions.addAll(suggestions);
		}
		
	}

	@Override
	public void run() {
		if (activity.suggestionAdapter != null) {
			activity.suggestionAdapter.setItems(this.suggestions);
			activity.suggestionAdapter.notifyDataSetChanged();
			
		} else {
			activity.suggestionAdapter = new SuggestionListAdapter(
					this.suggestions,
					(LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			activity.suggestionListView.setAdapter(activity.suggestionAdapter);
			
		}
		activity.updateViewForState(PhoneNumbersSearchActivity.SearchState.SEARCH_SUG_COMPLETE);

	}

}
