/*
 * Background thread that runs the page's recent-apps load and, only when it returns true, posts a
 * RecentAppsUpdater to the page's handler.
 */
package com.baidu.searchbox.quicksearch;

class PanelNotifyThread extends Thread {

    final AppPage panel;

    PanelNotifyThread(AppPage panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.handler != null && panel.loadRecentApps())
            panel.handler.post(new RecentAppsUpdater(this));
    }
}
