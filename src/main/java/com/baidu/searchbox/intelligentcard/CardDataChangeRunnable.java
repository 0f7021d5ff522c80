/*
 * Applies one batch of card changes to the activity's card container, reaching the activity
 * through the observer. The change type picks the branch. UPDATE reruns the display script of each
 * matching card view. ADD schedules one delayed insertion per card through DelayedAddRunnable and
 * scrolls the list to the top. DEL removes the matching view. Cards are matched to views by
 * comparing each card's id with the view's card data string.
 */
package com.baidu.searchbox.intelligentcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox_zte.R;

import java.util.Collection;
import java.util.Iterator;

class CardDataChangeRunnable implements Runnable {
	final CardChangeObserver observer;
	final CardManager.CardDataChangeObserver.ChangeType changeType;
	final Collection changedCards;
	
	CardDataChangeRunnable(CardChangeObserver observer, CardManager.CardDataChangeObserver.ChangeType changeType, Collection changedCards) {
		this.observer = observer;
		this.changeType = changeType;
		this.changedCards = changedCards;
	}

	@Override
	public void run() {
		// Stops any running container animation before its children are changed.
		this.observer.activity.container.clearAnimation();
		if (this.changeType == CardManager.CardDataChangeObserver.ChangeType.UPDATE) {
			Iterator iterator = this.changedCards.iterator();
			while (iterator.hasNext()) {
				final CardInfo card = (CardInfo) iterator.next();
				final int count = this.observer.activity.container.getChildCount();
				for (int index = 0; index < count; index++) {
					// Every child is cast to CardView, so the container must hold only card views.
					final CardView child = (CardView) this.observer.activity.container.getChildAt(index);
					if (TextUtils.equals(card.getId(), child.getCardData())) {
						final String script = card.getShowInfo();
						// A card with a null or empty show info keeps its current content and
						// visibility.
						if (!TextUtils.isEmpty(script)) {
							child.runScript(script);
							child.setVisibility(View.VISIBLE);
						}
						if (CardCenterActivity.DEBUG) {
							Log.d(CardCenterActivity.TAG, "update data: " + card.toString());
						}
					}
				}
			}
		} else if (this.changeType == CardManager.CardDataChangeObserver.ChangeType.ADD) {
			Iterator iterator = this.changedCards.iterator();
			while (iterator.hasNext()) {
				final CardInfo card = (CardInfo) iterator.next();
				if (this.observer.activity.container != null) {
					// Each insertion is posted with a 50 ms delay instead of being done inline.
					this.observer.activity.container.postDelayed(new DelayedAddRunnable(this, card), 50);
				}
			}
			final ScrollView scrollView = (ScrollView) this.observer.activity.findViewById(R.id.scrollView);
			scrollView.smoothScrollTo(0, 0);
		} else if (this.changeType == CardManager.CardDataChangeObserver.ChangeType.DEL) {
			Iterator iterator = this.changedCards.iterator();
			while (iterator.hasNext()) {
				final CardInfo card = (CardInfo) iterator.next();
				// Stops at the first match counted from the end, so at most one view is removed
				// per card, namely the last one carrying that id.
				for (int index = this.observer.activity.container.getChildCount() - 1; index >= 0; index--) {
					final CardView child = (CardView) this.observer.activity.container.getChildAt(index);
					if (TextUtils.equals(card.getId(), child.getCardData())) {
						if (CardCenterActivity.DEBUG) {
							Log.d(CardCenterActivity.TAG, "remove card: " + child.getCardData());
						}
						this.observer.activity.container.removeView(child);
						break;
					}
				}
			}
		}
	}

}
