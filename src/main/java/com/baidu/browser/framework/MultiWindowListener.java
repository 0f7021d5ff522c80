package com.baidu.browser.framework;

/**
 * What the multi-window switcher asks of the frame: show, create and close windows.
 */
public interface MultiWindowListener {
    void switchToWindowAt(int position);

    BdWindow createWindow(int position);

    void removeWindow(BdWindow window);
}
