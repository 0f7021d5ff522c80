/*
 * Closes the barcode result screen when the attached view is clicked.
 */
package com.baidu.searchbox;

import android.view.View;

class BarcodeFinishListener implements View.OnClickListener{

	final BarcodeResult result;
	BarcodeFinishListener(BarcodeResult result){
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		result.finish();
		
	}
}
