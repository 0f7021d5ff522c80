/*
 * Runs when a hotspot fetch fails, ending the refresh state of the card reached through
 * owner.owner. It may save a refresh timestamp and may show a failure toast. It then swaps the
 * progress spinner back to the refresh icon and re-enables the time text.
 */
package com.baidu.searchbox.hotspot;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox_zte.R;

class ConnectFailureRunnable implements Runnable {
	final FetchCallback owner;

	ConnectFailureRunnable(FetchCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (HotspotCard.DEBUG) Log.d("hw", "connect is close ");
		Context ctx = owner.owner.refreshProgress.getContext().getApplicationContext();
		// The timestamp is written whenever the spinner is showing or an earlier refresh
		// succeeded. The toast below needs both that the spinner is showing and that no earlier
		// refresh succeeded.
		if (owner.owner.refreshProgress.getVisibility() == View.VISIBLE || owner.owner.refreshed) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor editor = pref.edit();
    		editor.putLong("hotspot_refresh_time", System.currentTimeMillis());
			editor.commit();
		}
		if (owner.owner.refreshed == false && owner.owner.refreshProgress.getVisibility() == View.VISIBLE) {
			Toast.makeText(ctx, R.string.card_connect_failure, Toast.LENGTH_SHORT).show();
		}
		owner.owner.refreshIcon.setVisibility(View.VISIBLE);
		owner.owner.refreshProgress.setVisibility(View.INVISIBLE);
		owner.owner.timeText.setClickable(true);
		owner.owner.refreshing = false;
	}

}
