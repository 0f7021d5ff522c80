/*
 * Gives press feedback on a recent-app view by tinting its icon while a finger is down.
 */
package com.baidu.searchbox.quicksearch;

import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.searchbox_zte.R;

class ItemTouchListener implements View.OnTouchListener {
    final AppResultAdapter adapter;

    ItemTouchListener(AppResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView iconView = (ImageView) view.findViewById(R.id.recent_app_icon);
        // Multiplying each colour channel by 0x99 darkens the icon to about 60 percent; the up
        // filter multiplies by 0xFF and so restores the original colours.
        LightingColorFilter downFilter = new LightingColorFilter(0xFF999999, 0x00000000);
        LightingColorFilter upFilter = new LightingColorFilter(0xFFFFFFFF, 0x00000000);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iconView.setColorFilter(downFilter);
                break;
            case MotionEvent.ACTION_UP:
                iconView.setColorFilter(upFilter);
                break;
            case MotionEvent.ACTION_CANCEL:
                iconView.setColorFilter(upFilter);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
