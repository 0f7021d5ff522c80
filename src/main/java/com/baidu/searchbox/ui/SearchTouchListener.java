/*
 * On touch down, logs search mode statistics and, when the layout is editable, opens the search
 * activity and consumes the event; non-editable layouts and other touch actions return false so
 * the view handles them itself.
 */
package com.baidu.searchbox.ui;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {

    final FloatSearchBoxLayout layout;

    SearchTouchListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layout.logSearchModeStats();
            if (layout.editable) {
                // While suggestions are showing, the first one becomes the query before the list
                // is cleared and the layout refreshed, so the search activity opens with it filled
                // in.
                if (layout.suggestionView.getVisibility() == View.VISIBLE) {
                    // fill the first suggestion item
                    // and update the suggestion list
                    if (layout.suggestions != null && layout.suggestions.length > 0) {
                        layout.stateInfo.setQuery(layout.suggestions[0]);
                    }
                    layout.setSuggestions(null);
                    layout.refresh();
                }
                layout.startSearchActivity();
                return true;
            }
        }
        return false;
    }
}
