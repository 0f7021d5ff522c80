/*
 * Runnable that reloads the given SearchableProvider and then notifies it of the change, in that
 * order.
 */
package com.baidu.searchbox.suggestion.source;

class RefreshTask implements Runnable {
    final SearchableProvider owner;

    RefreshTask(SearchableProvider owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reload();
        owner.notifyChanged();
    }

}
