/*
 * Work that finds the list row for an adapter position and shows its hint text view, with the
 * count set through the listener's panel. The row is looked up only when the work runs. A missing
 * row or a missing hint view is skipped.
 */
package com.baidu.searchbox.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

/**
 * Runnable to show the hint UI.
 */
class HintShowRunnable implements Runnable {

    final CueSuggestionListener listener;
    final int position;
    final int firstVisiblePosition;
    final int hintCount;

    HintShowRunnable(CueSuggestionListener listener, int position, int firstVisible, int count) {
        this.listener = listener;
        this.position = position;
        this.firstVisiblePosition = firstVisible;
        this.hintCount = count;
    }

    @Override
    public void run() {
        // getChildAt takes an index among the visible children, so the absolute position is offset
        // by the first visible position given at construction; e.g. position 7 with first visible
        // 5 gives child 2.
        View child = listener.panel.adapterView.getChildAt(position - firstVisiblePosition);
        if (child != null) {
            TextView hintView = (TextView) child.findViewById(R.id.hint);
            if (hintView != null) {
                listener.panel.setHintCount(hintView, hintCount);
                hintView.setVisibility(View.VISIBLE);
            }
        }
    }
}
