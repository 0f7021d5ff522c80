/*
 * Flips the user's membership in the user experience plan, stored as join_user_experience_plan in
 * the private settings preferences. The checkbox drawable on joinPlanView is swapped to match.
 * Push statistics are enabled or disabled to match, but only when the push service is enabled.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.baidu.searchbox.push.PushManager;
import com.baidu.searchbox_zte.R;

class UserExperienceToggleListener implements View.OnClickListener {
    final UserExperienceActivity activity;
    UserExperienceToggleListener(UserExperienceActivity userExperienceActivity) {
        this.activity = userExperienceActivity;
    }

    public void onClick(View v) {
        boolean isJoined = false;
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A missing key counts as joined, so the first click on a fresh install turns the plan off
        // and stores false.
        boolean wasJoined = sharedPreferences.getBoolean("join_user_experience_plan", true);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (!wasJoined) {
            this.activity.joinPlanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_open, 0, 0, 0);
            PushManager pushManager = PushManager.getInstance(this.activity.getApplicationContext());
            if (pushManager.isServiceEnabled(this.activity.getApplicationContext())) {
                pushManager.enableStatistic(this.activity.getApplicationContext());
            }
        } else {
            this.activity.joinPlanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_close, 0, 0, 0);
            PushManager pushManager = PushManager.getInstance(this.activity.getApplicationContext());
            if (pushManager.isServiceEnabled(this.activity.getApplicationContext())) {
                pushManager.disableStatistic(this.activity.getApplicationContext());
            }
        }
        // isJoined ends as the opposite of wasJoined: a stored true becomes false, and a stored
        // false becomes true.
        if (!wasJoined) {
            isJoined = true;
        }
        edit.putBoolean("join_user_experience_plan", isJoined);
        // commit writes synchronously on the calling thread.
        edit.commit();
    }
}
