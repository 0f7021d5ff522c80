/*
 * Click handler that leaves the crop screen, reporting RESULT_CANCELED to its caller before
 * finishing it.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.view.View;

class CancelCropClickListener implements View.OnClickListener {
	final CropImage cropImage;
	
	CancelCropClickListener(CropImage cropImage) {
		this.cropImage = cropImage;
	}
	
	@Override
	public void onClick(View v) {
		cropImage.setResult(Activity.RESULT_CANCELED);
		cropImage.finish();
	}
}
