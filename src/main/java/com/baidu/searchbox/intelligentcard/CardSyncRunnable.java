/*
 * Background job that names its thread, then fetches card times with a CardTimeFetcher built on
 * the sync manager's context. Results go to a PromptTimeChecker that holds this runnable.
 */
package com.baidu.searchbox.intelligentcard;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.util.IoUtils;

class CardSyncRunnable implements Runnable {

    final CardSyncManager manager;

    CardSyncRunnable(CardSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (CardSyncManager.debug) {
            Log.d(CardSyncManager.tag, "synCardInfo thread run.");
        }
        Thread.currentThread().setName(IoUtils.buildThreadName("synCardInfo"));
        CardTimeFetcher fetcher = new CardTimeFetcher(manager.context);
        fetcher.setListener(new PromptTimeChecker(this));
        fetcher.fetchCardTimes();
    }

}
