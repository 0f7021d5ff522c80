/*
 * Handles taps in the input-type popup. It switches the input box between system and T9 input and
 * saves the choice for the current page. It then closes the popup, queues a new query for the
 * current text in the new mode, and logs the page key and mode.
 */
package com.baidu.searchbox.quicksearch;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.T9EditText.InputMode;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

class InputTypeMenuListener implements View.OnClickListener {
	final QuickSearchActivity activity;
	InputTypeMenuListener(QuickSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored unless the popup exists and is showing.
		if(activity.menuPopup != null && activity.menuPopup.isShowing()) {
			switch(v.getId()) {
			case R.id.quicksearch_menu_inputtype_system:
				activity.inputBox.setInputMode(InputMode.NORMAL);
				activity.currentPage.saveInputMode(InputMode.NORMAL);
				break;
			case R.id.quicksearch_menu_inputtype_t9:
				activity.inputBox.setInputMode(InputMode.T9);
				activity.currentPage.saveInputMode(InputMode.T9);
				break;
			}
			activity.menuPopup.dismiss();
			activity.queryHandler.obtainMessage(2).sendToTarget();
			// Pending query messages (what 0) are removed before the new one is queued, so an
			// older query for the previous mode does not run after it.
			activity.queryHandler.removeMessages(0);
			activity.queryHandler.obtainMessage(0, new SearchQuery(activity.inputBox.getEditableText().toString(),
					activity.inputBox.getInputMode())).sendToTarget();
			
			final List<String> statList = new ArrayList<String>();
			statList.add(activity.currentPage.getPreferenceKey());
			statList.add(String.valueOf(activity.inputBox.getInputMode()));
			StatisticsLogger.logEvent(activity.getApplicationContext(), "013001", statList);
		} 
	}
}
