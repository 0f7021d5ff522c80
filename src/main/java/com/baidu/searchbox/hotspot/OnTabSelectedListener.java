package com.baidu.searchbox.hotspot;

/**
 * Implemented by TabSelectListener and registered on the screen switcher for page changes.
 */
public interface OnTabSelectedListener {

    /**
     * Invoked when a tab is selected.
     * 
     * @param oldIndex lastSelectedTab the previous tab
     * @param newIndex selectedTab the current selected tab
     */
    void onTabSelected(int oldIndex, int newIndex);

}
