/*
 * Sends clicks from the bottom bar's add and finish buttons to the tab switcher and the fragment,
 * and drops every click while the fragment's isBusy flag is set.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.view.View;

import com.baidu.searchbox_zte.R;

class BottomBarClickListener implements View.OnClickListener {
    final MultiWindowFragment fragment;

    BottomBarClickListener(MultiWindowFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.isBusy) {
            switch (view.getId()) {
            case R.id.multiwindow_bottombar_add:
                // The index passed is the current window count, so the new tab goes after the last
                // one; for example, 3 windows gives index 3.
                fragment.tabSwitcher.addTab(fragment.browserHost.getHistoryList().size());
                break;
            case R.id.multiwindow_bottombar_finish:
                // Finish returns to whichever tab the switcher currently has selected.
                fragment.selectTab(fragment.tabSwitcher.getCurrentIndex());
                break;
            default:
                break;
            }
        }
    }
};
