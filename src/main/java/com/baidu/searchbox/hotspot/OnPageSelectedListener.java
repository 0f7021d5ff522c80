package com.baidu.searchbox.hotspot;

/**
 * Implemented by PageSelectListener, registered on the title bar, and fired when the selected
 * tab's animation starts.
 */
public interface OnPageSelectedListener {

    /**
     * Invoked when a page is slide to.
     * 
     * @param current the new selected Page
     */
    void onPageSelected(int current);
}
