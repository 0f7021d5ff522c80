/*
 * Click handler for the input-method button that opens the activity's input-type popup anchored at
 * the clicked view.
 */
package com.baidu.searchbox.quicksearch;

import android.view.View;

class InputMethodButtonListener implements View.OnClickListener{
	final QuickSearchActivity activity;
	InputMethodButtonListener(QuickSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showMenu(v);
	}
}
