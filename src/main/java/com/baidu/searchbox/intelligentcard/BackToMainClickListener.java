/*
 * Finishes the card center activity, then starts the main activity with an intent built from the
 * clicked view's context.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.MainActivity;

class BackToMainClickListener implements View.OnClickListener {
	final CardCenterActivity activity;
	
	BackToMainClickListener(CardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		Intent intent = new Intent(v.getContext(), MainActivity.class);
		this.activity.startActivity(intent);
	}
}
