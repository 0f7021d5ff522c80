/*
 * Gives the left title bar button a pressed background while a finger is down on the touched view,
 * and clears it on release or cancel.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.searchbox_zte.R;

class LeftButtonTouchListener implements View.OnTouchListener {

    final PhoneNumbersMainActivity activity;

    LeftButtonTouchListener(PhoneNumbersMainActivity activity) {
        this.activity = activity;
    }

    /**
     * shows the pressed background of the left title bar button while touched
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView icon = (ImageView)activity.findViewById(R.id.titlebar_left_btn);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                icon.setBackgroundResource(R.drawable.telephone_search_back_pressed);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resource id 0 removes the background. Any other action, such as a move, leaves
                // the current background unchanged.
                icon.setBackgroundResource(0);
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }

}
