/*
 * Any button this listener is attached to installs the ready update package and then finishes the
 * activity.
 */
package com.baidu.searchbox.update;

import android.content.DialogInterface;

class ReadyConfirmListener implements DialogInterface.OnClickListener {

	private final UpdatePackageReadyActivity activity;

	ReadyConfirmListener(UpdatePackageReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.installPackage();
		activity.finish();
	}
}
