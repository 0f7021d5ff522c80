/*
 * Lowers the activity's shared visibleCount by one each time an animation using this listener
 * ends; start and repeat events do nothing.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final CardCenterActivity activity;
	
	AnimationEndListener(CardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.activity.visibleCount--;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
	
}
