/*
 * Switcher-to-host callbacks for tab info updates, tab clicks and tab delete requests;
 * MultiWindowTabCallback implements them.
 */
package com.baidu.searchbox.ui.multiwindow;

public interface TabEventListener {
    void updateTabInfo(int index, int currentIndex);
    void onTabClick(int index, WindowTab tab, TabSwitcher switcher);
    void onTabDelete(int index, WindowTab tab, TabSwitcher switcher);
}
