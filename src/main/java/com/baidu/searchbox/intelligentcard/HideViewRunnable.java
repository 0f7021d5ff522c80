/*
 * Sets the given text view to GONE when it runs, so the view also stops taking up layout space.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.View;
import android.widget.TextView;

class HideViewRunnable implements Runnable {
	final CardCenterActivity activity;
	final TextView view;
	HideViewRunnable(CardCenterActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}
	@Override
	public void run() {
		this.view.setVisibility(View.GONE);
	}
}
