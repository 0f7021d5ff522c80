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
		
		if (searchboxState == null) {
			return;
		}
		
		if (activity.isClosing()) {
			return;
		}
		
		if (SearchActivity.DEBUG) {
			Log.d("SearchActivity", "searchbox mode: " + searchboxState.mode + ", query: " + searchboxState.text);
		}
		
		switch(searchboxState.mode) {
		case SEARCH_GO:
			if(!activity.isInputMethodShown()) {
				SearchActivity._startSearchGo(activity, searchboxState);
			} else {
				Utility.hideInputMethod(activity, activity.queryEditText);
				activity.handler.postDelayed(new SearchGoRunnable(this, searchboxState), 100);
				activity.pendingSearch = true;
			}
			activity.searchPanel.restoreView(activity.upperLayer);
			break;
		case SEARCH_VISIT:
			if(!activity.isInputMethodShown()) {
				SearchActivity.startSearchVisit(activity, searchboxState);
			} else {
				Utility.hideInputMethod(activity, activity.queryEditText);
				activity.handler.postDelayed(new SearchVisitRunnable(this, searchboxState), 100);
				activity.pendingSearch = true;
			}
			activity.searchPanel.restoreView(activity.upperLayer);
			break;
		case SEARCH_CANCEL:
			Utility.hideInputMethod(activity, activity.queryEditText);
			Intent intent = new Intent(activity, MainActivity.class);
			if(activity.startedFromHome) {
				intent.setAction("com.baidu.searchbox.action.HOME");
				intent.putExtra("EXTRA_START_BACK_ANIMATION", true);
				activity.startedFromHome = false;
			}

			activity.startActivity(intent);

			activity.searchPanel.restoreView(activity.upperLayer);
			activity.finish();
			break;
		case ABOUT_SETTINGS:
			SearchActivity.openAboutSettings(activity, searchboxState);
			activity.searchPanel.restoreView(activity.upperLayer);
			activity.finish();
			break;
		default:
		}
	}
	
	final SearchActivity activity;
}
