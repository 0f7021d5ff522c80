/*
 * Runnable that starts the voice search screen's frame animation when run.
 */
package com.baidu.searchbox;

class VoiceAnimationStarter implements Runnable {
    final VoiceSearchActivity activity;
    
    VoiceAnimationStarter(VoiceSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.animationDrawable.start();
    }
}
