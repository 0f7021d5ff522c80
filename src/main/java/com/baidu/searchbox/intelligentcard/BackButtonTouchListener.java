/*
 * Gives the title-bar back button of CardAddActivity a pressed look while it is touched. On
 * ACTION_DOWN the button gets the pressed drawable, and on ACTION_UP or ACTION_CANCEL its
 * background is cleared.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.searchbox_zte.R;

class BackButtonTouchListener implements View.OnTouchListener {

    final CardAddActivity activity;

    BackButtonTouchListener(CardAddActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The button is looked up again on every touch event rather than kept in a field.
        final ImageView backBtn = (ImageView) activity.findViewById(R.id.titlebar_left_btn);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                backBtn.setBackgroundResource(R.drawable.telephone_search_back_pressed);
                break;

            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Resource id 0 removes the background, so the button returns to its plain look.
                backBtn.setBackgroundResource(0);
                break;
            }
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the click listener on the same zone
        // still receives it.
        return false;
    }

}
