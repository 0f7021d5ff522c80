package com.baidu.browser.framework;

/**
 * Owner of a strip of window tabs: a touched tab asks it to select or close the tab.
 */
public interface BdWindowTabCtrl {
    void selectTab(BdWindowTab tab);

    void closeTab(BdWindowTab tab);
}
