/*
 * Runnable that passes the activity's query, read when the task runs rather than when it is
 * created, to updateSuggestions.
 */
package com.baidu.searchbox.intelligentcard;

/**
 * Asks for suggestions for the current query.
 */
class SearchRefreshTask implements Runnable {

    final CardSearchActivity activity;

    SearchRefreshTask(CardSearchActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        activity.updateSuggestions(activity.getQuery());

    }

}
