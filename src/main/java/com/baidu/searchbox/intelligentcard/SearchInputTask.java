/*
 * Runnable that opens the soft keyboard for CardSearchActivity's search input when run.
 */
package com.baidu.searchbox.intelligentcard;

import com.baidu.searchbox.util.IoUtils;

class SearchInputTask implements Runnable {

    final CardSearchActivity activity;

    SearchInputTask(CardSearchActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        IoUtils.showSoftInput(activity, activity.searchInput);

    }

}
