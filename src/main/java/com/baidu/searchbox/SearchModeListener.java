/*
 * Acts on the search box mode the user picked: search, visit, cancel back to the main screen, or
 * open settings. For search and visit, a visible keyboard is hidden first and the action is posted
 * 100 ms later with pendingSearch set; otherwise it runs at once.
 */
package com.baidu.searchbox;

import android.content.Intent;
import android.util.Log;

import com.baidu.searchbox.ui.ItemSelectListener;
import com.baidu.searchbox.ui.SearchBoxState;
import com.baidu.searchbox.util.Utility;

class SearchModeListener implements ItemSelectListener
{
	SearchModeListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(SearchBoxState searchboxState) {
		
		// A null state, or an activity that is already finishing, is ignored.
		if (searchboxState == null) {
			return;
		}
		
		if (activity.isFinishing()) {
			return;
		}
		
		if (SearchActivity.DEBUG) {
			Log.d("SearchActivity", "searchbox mode: " + searchboxState.mode + ", query: " + searchboxState.text);
		}
		
		switch(searchboxState.mode) {
		case SEARCH_GO:
			if(!activity.isInputMethodShown()) {
				activity.logSearchState(searchboxState);
			} else {
				Utility.hideInputMethod(activity, activity.inputEditText);
				activity.handler.postDelayed(new SearchGoRunnable(this, searchboxState), 100);
				activity.pendingSearch = true;
			}
			break;
		case SEARCH_VISIT:
			if(!activity.isInputMethodShown()) {
				activity.performSearch(searchboxState);
			} else {
				Utility.hideInputMethod(activity, activity.inputEditText);
				activity.handler.postDelayed(new SearchVisitRunnable(this, searchboxState), 100);
				activity.pendingSearch = true;
			}
			break;
		case SEARCH_CANCEL:
			Utility.hideInputMethod(activity, activity.inputEditText);
			Intent intent = new Intent(activity, MainActivity.class);
			// backAnimation is consumed here, so only the first cancel after it is set sends the
			// HOME action and the back-animation extra.
			if(activity.backAnimation) {
				intent.setAction("com.baidu.searchbox.action.HOME");
				intent.putExtra("EXTRA_START_BACK_ANIMATION", true);
				activity.backAnimation = false;
			}

			activity.startActivity(intent);

			activity.finish();
			break;
		case ABOUT_SETTINGS:
			// The search activity finishes right after asking for settings, so it does not remain
			// on the back stack.
			activity.openSettings(searchboxState);
			activity.finish();
			break;
		default:
		}
	}
	
	final SearchActivity activity;
}
