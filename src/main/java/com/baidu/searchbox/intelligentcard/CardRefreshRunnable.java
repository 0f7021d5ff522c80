/*
 * Asks the card data grabber to fetch fresh info for every card the CardManager currently holds,
 * with results reported through a CardCenterCallback built on this runnable.
 */
package com.baidu.searchbox.intelligentcard;

import java.util.Collection;

class CardRefreshRunnable implements Runnable {
	final CardCenterActivity activity;
	CardRefreshRunnable(CardCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		final CardManager manager = CardManager.getInstance(this.activity);
		final Collection cards = manager.getCards().values();
		CardDataGrabber.getInstance(this.activity).grabBatchCardInfos(cards, CardDataGrabber.GrabType.UPDATE_CARD_INFO,
				new CardCenterCallback(this));
	}
}
