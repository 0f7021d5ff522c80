package com.baidu.searchbox.intelligentcard;

import android.view.View;
import android.widget.Toast;

import com.baidu.searchbox.AutoRefreshSettings;
import com.baidu.searchbox_zte.R;

class ConcernOpenClickListener implements View.OnClickListener {
	final CardCenterActivity activity;
	
	ConcernOpenClickListener(CardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Turns on auto refresh, closes dialog 1 and confirms with a short toast.
		AutoRefreshSettings.getInstance(this.activity.getApplicationContext()).setAutoRefresh(true);
		this.activity.dismissDialog(1);
		Toast.makeText(this.activity, R.string.concern_refresh_open_succ, Toast.LENGTH_SHORT).show();
	}
	
}
