/*
 * Gives the barcode result title bar's back button a pressed look: a press sets the pressed
 * background, and release or cancel clears it.
 */
package com.baidu.searchbox;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.searchbox_zte.R;

class BarcodeTouchListener implements View.OnTouchListener{
	
	final BarcodeResult result;
	BarcodeTouchListener(BarcodeResult result){
		this.result = result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView back = (ImageView)result.findViewById(R.id.titlebar_left_btn);
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN: {
	        	back.setBackgroundResource(R.drawable.telephone_search_back_pressed);
	            break;
	        }
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	        	back.setBackgroundResource(0);
	        }
		// Returning false leaves the event unconsumed, so the view's normal click handling still
		// runs.
		return false;
	}
	
	}
