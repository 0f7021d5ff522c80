/*
 * Card manager observer registered by CardElement: any card data change, whatever its collection
 * or type, makes the element call removeSelf, handing it back to its scheduler.
 */
package com.baidu.searchbox.home;

import com.baidu.searchbox.intelligentcard.CardManager;

import java.util.Collection;

class CardDataObserver implements CardManager.CardDataChangeObserver {
    final CardElement mOwner;

    CardDataObserver(CardElement owner) {
        mOwner = owner;
    }

    @Override
    public void onCardDataChanged(Collection collection, CardManager.CardDataChangeObserver.ChangeType type) {
        mOwner.removeSelf();
    }

}
