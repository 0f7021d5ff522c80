package com.baidu.searchbox.telephonesearch.ui;

import android.view.View;

// used by SearchBoxLayout
class SearchBoxSubmitClickListener implements View.OnClickListener {

    final SearchBoxLayout layout;

    SearchBoxSubmitClickListener(SearchBoxLayout layout) {
        this.layout = layout;
    }

    /**
     * Called when user click SearchBoxLayout btn
     */
    @Override
    public void onClick(View v) {
        // Without a listener the click does nothing, and the button stays enabled.
        if (layout.submitListener != null) {
            SearchBoxResult res = new SearchBoxResult();
            // send current mode
            res.mode = layout.mode;
            // send current text
            res.text = layout.searchInput.getText().toString();
            layout.submitListener.onSearchBoxSubmit(res);
            // Disabled after a submit so repeated taps don't resend. setMode enables it again.
            v.setEnabled(false);
        }
    }

}
