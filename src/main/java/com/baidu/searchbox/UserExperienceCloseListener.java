/*
 * Finishes the user experience activity on any click of the view it is attached to.
 */
package com.baidu.searchbox;

import android.view.View;

class UserExperienceCloseListener implements View.OnClickListener {
    final UserExperienceActivity activity;
    UserExperienceCloseListener(UserExperienceActivity userExperienceActivity) {
        this.activity = userExperienceActivity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
