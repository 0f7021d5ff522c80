/*
 * Closes the episode selector activity given at construction by finishing it, no matter which view
 * was clicked.
 */
package com.baidu.searchbox.video;

import android.view.View;

class EpisodeSelectorCloseListener implements View.OnClickListener {
    final VideoEpisodeSelectorActivity activity;
    
    EpisodeSelectorCloseListener(VideoEpisodeSelectorActivity activity) {
        this.activity = activity;
   }
    
    @Override 
    public void onClick(View v) {
        activity.finish();
    }

}
