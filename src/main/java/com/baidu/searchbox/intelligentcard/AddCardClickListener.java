/*
 * Opens the card-adding screen when clicked. If the title bar's new-item badge is showing, it also
 * hides the badge and stores false under new_prompt_version_notify.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.net.HandlerCommandRequest;
import com.baidu.searchbox_zte.R;

class AddCardClickListener implements View.OnClickListener {
	final CardCenterActivity activity;
	
	AddCardClickListener(CardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), CardAddActivity.class);
		v.getContext().startActivity(intent);
		final View notification = this.activity.findViewById(R.id.titlebar_notification);
		// The flag is rewritten only while the badge is visible, so later clicks leave the
		// preference untouched.
		if (notification.getVisibility() == View.VISIBLE) {
			HandlerCommandRequest.putBoolean(v.getContext(), "new_prompt_version_notify", false);
			notification.setVisibility(View.GONE);
		}
	}
	
}
