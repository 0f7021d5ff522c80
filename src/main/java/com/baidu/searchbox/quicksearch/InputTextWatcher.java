package com.baidu.searchbox.quicksearch;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hands every change of the input text to the current page and queues a new query for it.
 */
class InputTextWatcher implements TextWatcher {
	final QuickSearchActivity activity;
	InputTextWatcher(QuickSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		SearchQuery query = new SearchQuery(text, activity.inputBox.getInputMode());
		if (activity.currentPage != null) {
			activity.currentPage.setQuery(query);
		}
		if (activity.clearButton != null) {
			activity.clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
		if (activity.queryHandler != null) {
			activity.queryHandler.removeMessages(0);
			activity.uiHandler.removeMessages(1);
			activity.queryHandler.obtainMessage(0, query).sendToTarget();
		}
	}
}
