/*
 * Click handler for the clear button: it empties the input box, clearing the existing editable
 * text in place or setting empty text when there is none, then toggles the keyboard.
 */
package com.baidu.searchbox.quicksearch;

import android.view.View;

class ClearContentListener implements View.OnClickListener{
	final QuickSearchActivity activity;
	ClearContentListener(QuickSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.inputBox.getEditableText() != null) {
			activity.inputBox.getEditableText().clear();
		} else {
			activity.inputBox.setText("");
		}
		
		activity.inputBox.switchKeyboard();
	}
}
