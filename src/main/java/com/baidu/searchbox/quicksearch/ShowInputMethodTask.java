/*
 * Runnable that the activity posts when the window gains focus; it toggles the input box's
 * keyboard.
 */
package com.baidu.searchbox.quicksearch;

class ShowInputMethodTask implements Runnable {
	final QuickSearchActivity activity;
	ShowInputMethodTask(QuickSearchActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.inputBox.switchKeyboard();
	}
}
