/*
 * Shows the auto-refresh setting with a back button; the checkbox starts from AutoRefreshSettings
 * and the row's clicks are handled by ConcernToggleClickListener.
 */
package com.baidu.searchbox;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.baidu.searchbox_zte.R;

public class ConcernSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_setting);
        backButton = (Button) findViewById(R.id.card_refresh_back_setting);
        backButton.setOnClickListener(new ConcernFinishClickListener(this));
        checkBox = (CheckBox) findViewById(R.id.btn_check);
        settingView = findViewById(R.id.card_refresh_setting);
        boolean autoRefresh = AutoRefreshSettings.getInstance(this).isAutoRefresh();
        checkBox.setChecked(autoRefresh);

        settingView.setOnClickListener(new ConcernToggleClickListener(this));
    }

    private Button backButton;

    private View settingView;

    /**
     * Package-private, so classes in this package, such as the click listeners, can reach it.
     */
    CheckBox checkBox;
}
