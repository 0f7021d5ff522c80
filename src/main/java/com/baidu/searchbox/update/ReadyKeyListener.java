/*
 * On the back key, dismisses the update-ready dialog and finishes its activity, returning true so
 * the key is consumed. Other keys return false.
 */
package com.baidu.searchbox.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ReadyKeyListener implements DialogInterface.OnKeyListener {

	private final UpdatePackageReadyActivity activity;

	ReadyKeyListener(UpdatePackageReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			activity.dialog.dismiss();
			activity.finish();
			return true;
		}
		return false;
	}
}
