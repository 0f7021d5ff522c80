/*
 * Feeds the browser's window list to the tab switcher: it reports the tab count and snapshot
 * bitmaps, and passes selection, creation, removal and entry events on to the fragment and its
 * frame view. After each change it updates the fragment's page indicator count and add button.
 * Entering a tab starts the fragment's entry animation. It then hands a ShowMainActivityRunnable
 * to the switcher's animateOut.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.graphics.Bitmap;

import com.baidu.browser.framework.BdWindow;

import java.util.List;

final class BrowserWindowTabAdapter extends WindowTabAdapter {
    private List windows;
    final MultiWindowFragment fragment;

    BrowserWindowTabAdapter(MultiWindowFragment frag, List wins) {
        fragment = frag;
        windows = wins;
    }

    @Override
    public int getCount() {
        // A null window list reports zero tabs.
        return windows == null ? 0 : windows.size();
    }

    @Override
    public Bitmap getTabBitmap(int index, WindowTab tab, TabSwitcher switcher) {
        BdWindow window = (BdWindow)windows.get(index);
        Bitmap bitmap;
        // Both branches take the same-sized snapshot and differ only in the top offset. The offset
        // is the search box height for windows that show a search box, and zero otherwise.
        if (window.hasSearchBox()) {
            bitmap = window.captureSnapshot(fragment.tabImageWidth,fragment.tabImageHeight, true);
            tab.setImageSize(fragment.tabImageWidth, fragment.tabImageHeight);
            tab.setTopOffset(fragment.searchboxHeight);
        }
        else {
            bitmap = window.captureSnapshot(fragment.tabImageWidth,fragment.tabImageHeight, true);
            tab.setImageSize(fragment.tabImageWidth, fragment.tabImageHeight);
            tab.setTopOffset(0);
        }
        return bitmap;
    }

    @Override
    public void selectTab(int index) {
        fragment.selectTab(index);
    }

    @Override
    public void createTab(int index) {
        if (fragment.frameView != null) {
            fragment.frameView.createWindow(index);
        }
        fragment.indicator.setCount(fragment.windows.size());
        fragment.updateAddButton();
    }

    @Override
    public void onTabRemoved(int index, boolean current) {
        // When the current window was removed, the frame view switches to a neighbouring one.
        if (fragment.frameView != null) {
            if (current && windows.size() > 1) {
                // Removing the first window switches to index 1, and any other removal switches to
                // the window just before it. With a single window nothing is switched.
                fragment.frameView.switchToWindowAt(index > 0 ? index - 1 : 1);
            }
        }

        fragment.indicator.setCount(fragment.windows.size());
        // The add button is turned off here. Only updateAddButton, called from createTab and
        // onTabDestroyed, turns it back on.
        fragment.addButton.setEnabled(false);
    }

    @Override
    public void onTabRemovalFinished(WindowTab tab, int remaining) {
        fragment.indicator.setCount(fragment.windows.size());
        // When no tabs remain and a frame view exists, the switcher is closed.
        if (remaining == 0) {
            if (fragment.frameView != null) {
                fragment.tabSwitcher.closeSwitcher();
            }
        }
    }

    @Override
    public void onTabDestroyed(int index) {
        if (fragment.frameView != null) {
            fragment.frameView.removeWindow(
                    (BdWindow)fragment.windows.get(index));
        }
        fragment.updateAddButton();
    }

    @Override
    public void onTabEntered(int index) {
        BdWindow window = (BdWindow)windows.get(index);
        fragment.showEntryAnimation(window.hasSearchBox());
        fragment.tabSwitcher.animateOut(new ShowMainActivityRunnable(this));
    }
}
