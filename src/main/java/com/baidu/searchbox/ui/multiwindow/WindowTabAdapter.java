/*
 * The switcher's source of tabs: subclasses give the tab count and snapshot bitmaps and receive
 * selection, creation, removal and entry events. BrowserWindowTabAdapter backs it with browser
 * windows.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.graphics.Bitmap;

public abstract class WindowTabAdapter {
    public abstract int getCount();

    public abstract Bitmap getTabBitmap(int position, WindowTab tab,
            TabSwitcher switcher);

    abstract public void selectTab(int index);

    /**
     * Opens a new window at this position.
     */
    abstract public void createTab(int index);

    abstract public void onTabRemoved(int index, boolean isCurrentWindow);

    abstract public void onTabRemovalFinished(WindowTab tab, int remaining);

    abstract public void onTabDestroyed(int index);

    abstract public void onTabEntered(int index);
}
