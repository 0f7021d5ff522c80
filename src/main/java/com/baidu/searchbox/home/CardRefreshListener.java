/*
 * Sync update listener that makes its CardElement call removeSelf each time an update is reported.
 */
package com.baidu.searchbox.home;

import com.baidu.searchbox.intelligentcard.UpdateListener;

class CardRefreshListener implements UpdateListener {

    final CardElement mOwner;

    CardRefreshListener(CardElement owner) {
        mOwner = owner;
    }

    @Override
    public void onUpdate() {
        mOwner.removeSelf();
    }

}
