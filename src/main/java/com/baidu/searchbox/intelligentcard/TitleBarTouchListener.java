/*
 * Gives the title bar's left button a pressed look while it is touched, by setting and clearing
 * its background.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.searchbox_zte.R;

class TitleBarTouchListener implements View.OnTouchListener {
    final CardSettingsActivity activity;

    TitleBarTouchListener(CardSettingsActivity cardSettingsActivity) {
        this.activity = cardSettingsActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) this.activity.findViewById(R.id.titlebar_left_btn);
        // The pressed background shows only while the finger is down.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.setBackgroundResource(R.drawable.telephone_search_back_pressed);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resource 0 removes the background. ACTION_CANCEL is included so the look also
                // clears when the gesture is taken away.
                imageView.setBackgroundResource(0);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
