/*
 * Lets the user switch repeated Tieba message cues on or off and choose a repeat interval of 2, 5
 * or 10 minutes, loading the starting values from CueManager. The checkbox shows or hides the
 * interval row. Separate listener classes in the package handle changes, and indexToInterval maps
 * a spinner position back to milliseconds. The activity listens for login changes from onCreate
 * until onDestroy, and any change unchecks the box and hides the row.
 */
package com.baidu.searchbox;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.cue.CueManager;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.login.LoginStateCallback;
import com.baidu.searchbox_zte.R;

public class TiebaMsgNotificationSettingActivity extends BaseActivity implements LoginStateCallback {

    CheckBox notificationCheckBox;
    Spinner intervalSpinner;
    View spinnerContainer;

    /**
     * Converts the interval saved in the settings to its index in the spinner.
     * 
     * @param interval Interval time(ms)
     * @return Index in spinner.
     */
    private int intervalToIndex(long interval) {
        // Counts the thresholds passed. 5 min gives -1+1+1 = 1 and exactly 10 min gives 2, while 7
        // or 15 min give 1 because only an exact 10 min reaches index 2. Anything under 2 min
        // returns -1.
        int index = -1;
        if (interval >= DateUtils.MINUTE_IN_MILLIS * 2) {
            index++;
        }
        if (interval >= DateUtils.MINUTE_IN_MILLIS * 5) {
            index++;
        }
        if (interval == DateUtils.MINUTE_IN_MILLIS * 10) {
            index++;
        }
        return index;
    }

    long indexToInterval(int index) {
        // Inverse of the spinner order; any index outside 0..2 returns -1.
        long interval = -1;
        if (index == 0) {
            interval = DateUtils.MINUTE_IN_MILLIS * 2;
        } else if (index == 1) {
            interval = DateUtils.MINUTE_IN_MILLIS * 5;
        } else if (index == 2) {
            interval = DateUtils.MINUTE_IN_MILLIS * 10;
        }
        return interval;
    }

    @Override
    public void onLoginStateChanged(boolean wasLoggedIn, boolean loggedIn) {
        // Both arguments are ignored. When the box was checked, setChecked also fires the
        // TiebaMsgCheckListener registered in onCreate.
        notificationCheckBox.setChecked(false);
        spinnerContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setExitTransition(0, 0, R.anim.hold, R.anim.slide_out_to_bottom);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tieba_msg_notification_setting);
        findViewById(R.id.btn_cancel).setOnClickListener(new TiebaMsgCloseListener(this));
        
        intervalSpinner = (Spinner) findViewById(R.id.btn_spinner);
        notificationCheckBox = (CheckBox) findViewById(R.id.btn_check);
        spinnerContainer = findViewById(R.id.btn_msg_notificaiton_spinner);
        View notificationToggleView = findViewById(R.id.btn_msg_notificaiton_toggle);

        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(this,
                R.layout.spinner_item, new String[] {"2分钟", "5分钟", "10分钟"});
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        intervalSpinner.setAdapter(arrayAdapter);

        CueManager cueManager = CueManager.getInstance(this);
        boolean enabled = cueManager.isRepeatEnabled();
        long interval = cueManager.getRepeatInterval();
        // The saved state is applied before the checkbox listener is attached, so restoring it
        // does not fire that listener.
        notificationCheckBox.setChecked(enabled);
        intervalSpinner.setSelection(intervalToIndex(interval));
        spinnerContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        
        notificationCheckBox.setOnCheckedChangeListener(new TiebaMsgCheckListener(this));
        
        intervalSpinner.setOnItemSelectedListener(new TiebaMsgSpinnerListener(this));

        spinnerContainer.setOnClickListener(new TiebaMsgRowClickListener(this));
        notificationToggleView.setOnClickListener(new TiebaMsgToggleListener(this));

        // Paired with the removal in onDestroy, so the callback does not outlive the activity.
        LoginManager.getInstance(this).addLoginStatusChangedListener(this);

        String origin = getIntent().getStringExtra("origin");
        // TextUtils.equals treats a missing extra as null, which simply does not match.
        if (TextUtils.equals(origin, "origin_notification")) {
            StatisticsLogger.logEvent(getApplicationContext(), "012304");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance(this).removeLoginStatusChangedListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        final View scrollView = findViewById(R.id.ScrollView);
        scrollView.requestLayout();
    }
}
