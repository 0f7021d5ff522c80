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
        // 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL. The pressed
        // background shows only while the finger is down.
        switch (motionEvent.getAction()) {
            case 0:
                imageView.setBackgroundResource(R.drawable.telephone_search_back_pressed);
                break;
            case 1:
            case 3:
                imageView.setBackgroundResource(0);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }
}
