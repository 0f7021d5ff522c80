/*
 * Finishes a card flip. When the first half ends, it rebinds the card view at position with the
 * matching entry and URL from the owning CardFlipRunnable, then plays the second half on the same
 * view.
 */
package com.baidu.searchbox.hotspot;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.searchbox.database.SearchEntry;

class FlipInAnimationListener implements Animation.AnimationListener {
	
	final View view;
	final Integer position;

	final CardFlipRunnable owner;

	FlipInAnimationListener(CardFlipRunnable owner, View view, Integer position) {
		this.owner = owner;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		final FlipAnimation flipAnim = new FlipAnimation(270, 360,
				view.getWidth() / 2, view.getHeight() / 2, 0, false);
		flipAnim.setDuration(300);
		// An index past either list is only logged, so the second half still plays over the old
		// content.
		try {
			owner.outer.bindItem((HotspotItemViews) owner.cards.get(position.intValue()),
					(SearchEntry) owner.list.get(position.intValue()),
					owner.url);
		} catch (IndexOutOfBoundsException exc) {
			exc.printStackTrace();
		}
		view.startAnimation(flipAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
