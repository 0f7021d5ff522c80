/*
 * Drawable callback for the voice screen's animation: redraws the animation view on invalidation
 * and runs frame changes through the activity's handler, tagged with the drawable.
 */
package com.baidu.searchbox;

import android.graphics.drawable.Drawable;

class VoiceDrawableCallback implements Drawable.Callback {
    final VoiceSearchActivity activity;
    
    VoiceDrawableCallback(VoiceSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void invalidateDrawable(Drawable who) {
        activity.animationView.invalidate();
    }
    
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Enable the button once the animation reaches its last frame
        if (!activity.actionButton.isEnabled()
                && activity.animationDrawable.getFrame(activity.animationDrawable.getNumberOfFrames() - 1).equals(who.getCurrent())) {
            activity.actionButton.setEnabled(true);
        }
        // The drawable is the token, so unscheduleDrawable removes only its callbacks; when is in
        // uptime milliseconds, as postAtTime expects.
        activity.handler.postAtTime(what, who, when);
    }
    
    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        activity.handler.removeCallbacks(what, who);
    }
}
