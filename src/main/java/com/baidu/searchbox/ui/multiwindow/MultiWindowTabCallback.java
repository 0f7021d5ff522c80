/*
 * Handles tab switcher events for the fragment. updateTabInfo shows the current window's title and
 * URL and moves the page indicator. Tab clicks go back to the switcher. Deleting a tab either
 * selects it or removes it.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.text.TextUtils;

import com.baidu.browser.framework.BdWindow;
import com.baidu.searchbox_zte.R;

class MultiWindowTabCallback implements TabEventListener {

    final MultiWindowFragment fragment;

    MultiWindowTabCallback(MultiWindowFragment frag) {
        fragment = frag;
    }

    @Override
    public void updateTabInfo(int index, int currentIndex) {
        // Both texts come from currentIndex; the index argument is not read.
        BdWindow window = (BdWindow)fragment.windows.get(currentIndex);

        String label = window.getTitle();
        if (!TextUtils.isEmpty(label)) {
            fragment.titleView.setText(label);
        }
        else {
            // An empty title shows the placeholder string.
            fragment.titleView.setText(R.string.multiwindow_no_title);
        }

        label = window.getUrl();
        if ((!TextUtils.isEmpty(label))) {
            // The bundled home page URL gets the same placeholder subtitle as an empty URL.
            if (!TextUtils.equals(label, "file:///android_asset/htmls/home.html")) {
                fragment.subtitleView.setText(label);
            }
            else {
                fragment.subtitleView.setText(R.string.multiwindow_no_subtitle);
            }
        }
        else {
            fragment.subtitleView.setText(R.string.multiwindow_no_subtitle);
        }

        fragment.indicator.setSelectedIndex(currentIndex);
    }

    @Override
    public void onTabClick(int index, WindowTab tab, TabSwitcher switcher) {
        switcher.performTabClick(index);
    }

    @Override
    public void onTabDelete(int index, WindowTab tab, TabSwitcher switcher) {
        // Deleting the current tab goes through selectTab and enters that window. Only other tabs
        // are actually removed.
        if (index == switcher.getCurrentIndex()) {
            fragment.selectTab(index);
        }
        else {
            switcher.removeTabAt(index);
        }
    }
};
