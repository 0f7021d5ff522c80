/*
 * Any button this listener is attached to only finishes the update-ready activity, without
 * dismissing the dialog or installing.
 */
package com.baidu.searchbox.update;

import android.content.DialogInterface;

class ReadyFinishListener implements DialogInterface.OnClickListener {

	private final UpdatePackageReadyActivity activity;

	ReadyFinishListener(UpdatePackageReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
