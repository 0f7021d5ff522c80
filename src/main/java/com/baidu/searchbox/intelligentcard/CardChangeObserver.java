/*
 * Receives card data changes and passes them, with their change type, to a CardDataChangeRunnable
 * posted on the activity's container view after a delay.
 */
package com.baidu.searchbox.intelligentcard;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.intelligentcard.CardManager.CardDataChangeObserver.ChangeType;

import java.util.Collection;

class CardChangeObserver implements CardManager.CardDataChangeObserver {
    final CardCenterActivity activity;

    CardChangeObserver(CardCenterActivity cardCenterActivity) {
        this.activity = cardCenterActivity;
    }

    @Override
    public void onCardDataChanged(Collection changedCards, ChangeType changeType) {
        // Each visible card beyond the first adds 800 ms, capped at 2800: 3 visible cards give
        // 1600 ms, and 5 give 2800 rather than 3200.
        int delay = Math.min((this.activity.visibleCount - 1) * 800, 2800);
        if (CardCenterActivity.DEBUG) {
            Log.d(CardCenterActivity.TAG, "onCardDataChanged, delay: " + delay);
        }
        this.activity.container.postDelayed(new CardDataChangeRunnable(this, changeType, changedCards), (long) delay);
    }
}
