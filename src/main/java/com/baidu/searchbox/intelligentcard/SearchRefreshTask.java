package com.baidu.searchbox.intelligentcard;

/**
 * Reruns the search with the current query.
 */
class SearchRefreshTask implements Runnable {

    final CardSearchActivity activity;

    SearchRefreshTask(CardSearchActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        activity.launchSearch(activity.getQuery());

    }

}
