/*
 * Animation listener that, once the animation ends, schedules a DismissAnimRunnable on the search
 * activity's handler to hide the same view later.
 */
package com.baidu.searchbox;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
  AnimationEndListener(SearchActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  public void onAnimationEnd(Animation animation) {
    // Cancelling the earlier runnable first keeps at most one dismissal pending if the animation
    // ends again before the delay runs out.
    activity.handler.removeCallbacks(activity.dismissRunnable);
    activity.dismissRunnable = new DismissAnimRunnable(this);
    // 延迟5秒消除动画
    activity.handler.postDelayed(activity.dismissRunnable, 5 * 1000);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  final SearchActivity activity;
  final View view;
}
