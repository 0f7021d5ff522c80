/*
 * Gives the right title bar button a pressed look. Its background becomes the pressed drawable on
 * ACTION_DOWN and is reset to none on ACTION_UP or ACTION_CANCEL.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.searchbox_zte.R;

class TitleRightTouchListener implements View.OnTouchListener {
	final CardCenterActivity activity;
	TitleRightTouchListener(CardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final ImageView img = (ImageView) this.activity.findViewById(R.id.titlebar_right_btn);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				img.setBackgroundResource(R.drawable.telephone_search_back_pressed);
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				img.setBackgroundResource(0);
				break;
			}
		}
		// Not consuming the event lets any click listener on the touched view still receive the
		// click after the highlight.
		return false;
	}
	
}
