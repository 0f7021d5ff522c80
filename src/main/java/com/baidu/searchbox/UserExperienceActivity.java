/*
 * Shows the user experience plan screen with a back button and a join row whose checkbox icon
 * reflects "join_user_experience_plan" in the "settings" preferences; taps are handled by
 * UserExperienceToggleListener.
 */
package com.baidu.searchbox;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

public class UserExperienceActivity extends BaseActivity {
    private Button backButton;   
    TextView joinPlanView;

    private void setupJoinPlanView() {
        joinPlanView = (TextView) findViewById(R.id.join);
        SharedPreferences sp = getSharedPreferences("settings",
                MODE_PRIVATE);

        // Defaults to true when the key was never stored, so the icon starts open.
        boolean isJoinPlan = sp.getBoolean("join_user_experience_plan", true);

            if (isJoinPlan) {
                joinPlanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_open, 0, 0, 0);
            } else {
                joinPlanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_close, 0, 0, 0);
            }
            joinPlanView.setOnClickListener(new UserExperienceToggleListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_experience_plan);

        backButton = (Button) findViewById(R.id.user_experience_back_setting);
        backButton.setOnClickListener(new UserExperienceCloseListener(this));
        // Must follow setContentView because findViewById looks up the join row in that layout.
        this.setupJoinPlanView();
    }
}
