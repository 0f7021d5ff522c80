/*
 * Dismiss callback for the suggestion popup. onDismiss does nothing, and the stored owner is not
 * read here.
 */
package com.baidu.searchbox.telephonesearch.ui;

import com.baidu.android.ext.widget.OnDismissListener;

// used by SuggestionPopupClickListener
class PopupDismissListener implements OnDismissListener {

    final SuggestionPopupClickListener owner;

    PopupDismissListener(SuggestionPopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
    }

}
