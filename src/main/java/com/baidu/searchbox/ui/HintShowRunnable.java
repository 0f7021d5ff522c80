package com.baidu.searchbox.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

/**
 * Runnable to show the hint UI.
 */
class HintShowRunnable implements Runnable {

    final CueSuggestionListener adapter;
    final int position;
    final int firstPosition;
    final int hintFlag;

    HintShowRunnable(CueSuggestionListener listener, int position, int first, int flag) {
        this.adapter = listener;
        this.position = position;
        this.firstPosition = first;
        this.hintFlag = flag;
    }

    @Override
    public void run() {
        // getChildAt uses an index relative to the first visible row. A null child means the row
        // is no longer visible, so nothing is shown.
        View child = adapter.panel.adapterView.getChildAt(position - firstPosition);
        if (child != null) {
            TextView hintView = (TextView) child.findViewById(R.id.hint);
            if (hintView != null) {
                adapter.panel.setHintCount(hintView, hintFlag);
                hintView.setVisibility(View.VISIBLE);
            }
        }
    }
}
