/*
 * Starts a search with the current query text when Enter or D-pad center is released. onKey always
 * returns false, so the view still handles the key as well.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener{
	final PhoneNumbersSearchActivity activity;
	
	SearchKeyListener(final PhoneNumbersSearchActivity _activity){
		this.activity = _activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				String query = activity.queryInput.getText().toString();
				activity.startSearch(query);
			}
		}
		return false;
	}
}
