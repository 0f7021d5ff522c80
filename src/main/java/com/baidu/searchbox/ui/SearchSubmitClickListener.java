/*
 * Handles the submit button: in browser mode with SEARCH_CANCEL it forwards the click to the
 * cancel listener, and otherwise it hands the current mode and input text to the layout's
 * listener.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;

    SearchSubmitClickListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.browserMode && layout.mode == FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_CANCEL
                && layout.cancelClickListener != null) {
            layout.cancelClickListener.onClick(v);
            return;
        }
        if (layout.listener != null) {
            SearchBoxState state = new SearchBoxState();
            state.mode = layout.mode;
            state.text = layout.inputView.getText().toString();

            layout.listener.onItemSelected(state);
            // Disabling the button stops repeat submits; nothing here enables it again, and with
            // no listener set the button stays enabled.
            v.setEnabled(false);
        }
    }
}
