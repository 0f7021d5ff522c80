/*
 * Click handler that passes the crop screen's confirm action to its onSaveClicked method.
 */
package com.baidu.searchbox;

import android.view.View;

class ConfirmCropClickListener implements View.OnClickListener {
	final CropImage cropImage;

	ConfirmCropClickListener(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public void onClick(View v) {
		cropImage.onSaveClicked();
	}
}
