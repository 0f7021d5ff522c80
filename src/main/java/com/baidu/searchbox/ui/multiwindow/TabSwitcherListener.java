/*
 * Per-tab events a WindowTab reports to its switcher: selection, removal, close and delete.
 */
package com.baidu.searchbox.ui.multiwindow;

public interface TabSwitcherListener {
    void onTabSelected(WindowTab tab);
    void onTabRemoved(WindowTab tab);
    void onTabClosed(WindowTab tab);
    void onTabDeleted(WindowTab tab);
}
