/*
 * Opens the history menu when the menu key is released, and consumes that event. Every other key
 * event, including the press of the menu key, is left to the view.
 */
package com.baidu.searchbox.bookmark;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
	final HistoryActivity activity;

	MenuKeyListener(HistoryActivity ha) {
		activity = ha;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_UP)
				&& (keyCode == KeyEvent.KEYCODE_MENU)) {
			activity.showMenu();
			return true;
		}
		return false;
	}
}
