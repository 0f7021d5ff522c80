/*
 * Plays the dismiss animation on the listener's view and marks the view invisible, so it stays
 * hidden once the animation is over.
 */
package com.baidu.searchbox;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.searchbox_zte.R;

class DismissAnimRunnable implements Runnable {
  DismissAnimRunnable(AnimationEndListener listener) {
    this.listener = listener;
  }

  public void run() {
    Animation anim = AnimationUtils.loadAnimation(listener.activity, R.anim.open_private_mode_dismiss);
    listener.view.startAnimation(anim);
    listener.view.setVisibility(View.INVISIBLE);
  }

  final AnimationEndListener listener;
}
