package com.baidu.searchbox.intelligentcard;

/**
 * Adds one card view to the activity when the posted delay runs out.
 */
class DelayedAddRunnable implements Runnable {
	final CardDataChangeRunnable outer;
	final CardInfo card;

	DelayedAddRunnable(CardDataChangeRunnable outer, CardInfo card) {
		this.outer = outer;
		this.card = card;
	}

	@Override
	public void run() {
		this.outer.observer.activity.addCardView(card, 0, -1);
	}
}
