/*
 * Click handler for the float bar's exit button. It starts the dismiss animation on the trigger's
 * bar and hides the bar in the same call. FloatBarDismissListener handles the animation's end.
 */
package com.baidu.searchbox.video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.searchbox_zte.R;

class FloatBarExitListener implements android.view.View.OnClickListener {

    final VideoTrigger trigger;

    FloatBarExitListener(VideoTrigger trigger) {
        this.trigger = trigger;
    }

    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.video_explorer_floatbar_dismiss);
        // The dismiss listener gets this object, and through its trigger field it can reach the
        // same VideoTrigger.
        anim.setAnimationListener(new FloatBarDismissListener(this));
        trigger.floatBarView.startAnimation(anim);
        trigger.floatBarView.setVisibility(View.GONE);
    }

}
