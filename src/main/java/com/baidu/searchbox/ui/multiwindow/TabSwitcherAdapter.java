/*
 * Links tab view events to the switcher. A selected tab is mapped to its index in the switcher's
 * tab list and passed to the adapter. A removed tab leaves that list before the adapter hears the
 * remaining count. Close and delete go to TabSwitcher's static helpers.
 */
package com.baidu.searchbox.ui.multiwindow;

class TabSwitcherAdapter implements TabSwitcherListener {
    final TabSwitcher switcher;

    TabSwitcherAdapter(TabSwitcher sw) {
        switcher = sw;
    }

    @Override
    public void onTabSelected(WindowTab tab) {
        if (switcher.adapter != null) {
            switcher.adapter.selectTab(switcher.tabs.indexOf(tab));
        }
    }

    @Override
    public void onTabRemoved(WindowTab tab) {
        // A tab already gone from the list is ignored, so a repeated notice does not reach the
        // adapter again.
        if (switcher.tabs.contains(tab)) {
            switcher.tabs.remove(tab);
            if (switcher.adapter != null) {
                switcher.adapter.onTabRemovalFinished(tab,switcher.tabs.size());
            }
        }
    }

    @Override
    public void onTabClosed(WindowTab tab) {
        TabSwitcher.closeTab(switcher, tab);
    }

    @Override
    public void onTabDeleted(WindowTab tab) {
        TabSwitcher.deleteTab(switcher, tab);
    }
};
