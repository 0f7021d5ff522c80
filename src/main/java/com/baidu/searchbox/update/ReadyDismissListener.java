/*
 * Any button this listener is attached to dismisses the update-ready dialog and then finishes its
 * activity, without installing.
 */
package com.baidu.searchbox.update;

import android.content.DialogInterface;

class ReadyDismissListener implements DialogInterface.OnClickListener {

	private final UpdatePackageReadyActivity activity;

	ReadyDismissListener(UpdatePackageReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
		activity.finish();
	}
}
