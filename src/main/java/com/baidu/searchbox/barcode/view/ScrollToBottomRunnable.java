/*
 * Scrolls the contact fragment's scroll view to its bottom, reaching that fragment through the
 * toggle listener's owner.
 */
package com.baidu.searchbox.barcode.view;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {
    
    final RawContentToggleListener owner;
    
    ScrollToBottomRunnable(RawContentToggleListener ownerParam) {
        this.owner = ownerParam;
    }
    
    @Override
    public void run() {
        owner.owner.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
