/*
 * Empties the search box input when clicked, then hides the clear button, raises the soft keyboard
 * and records a visit statistic through the owning layout.
 */
package com.baidu.searchbox.ui;

import android.view.View;

import com.baidu.searchbox.util.IoUtils;

class ClearInputClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;

    ClearInputClickListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Clearing the existing Editable keeps the same text object in place; setText("") is the
        // fallback when the view has none.
        if (layout.inputView.getEditableText() != null) {
            layout.inputView.getEditableText().clear();
        } else {
            layout.inputView.setText("");
        }
        layout.clearButton.setVisibility(View.INVISIBLE);
        IoUtils.showSoftInput(layout.context, layout.inputView);
        layout.logVisitStats();
    }

}
