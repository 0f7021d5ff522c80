/*
 * Closes the card-adding screen by finishing its activity, with no other effect.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.View;

class CardAddCloseClickListener implements View.OnClickListener {
	final CardAddActivity activity;
	
	CardAddCloseClickListener(CardAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
	
}
