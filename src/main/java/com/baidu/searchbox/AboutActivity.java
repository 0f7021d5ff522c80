package com.baidu.searchbox;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.searchbox.update.UpdateConfig;
import com.baidu.searchbox.update.UpdateInfo;
import com.baidu.searchbox.update.UpdateManager;
import com.baidu.searchbox_zte.R;

/**
 * About page: the version, a manual update check, and the product site link.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private View backButton;
    private View checkButton;
    private View checkingView;
    private boolean updateFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        backButton = findViewById(R.id.about_back);
        checkButton = findViewById(R.id.about_check_update);
        checkingView = findViewById(R.id.about_checking);
        backButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);

        TextView version = (TextView) findViewById(R.id.about_version);
        version.setText(getString(R.string.about_version, getVersionName()));

        View link = findViewById(R.id.about_link);
        link.setTag(AppConfig.baseUrl);
        link.setOnClickListener(new UrlClickListener(this));
    }

    private String getVersionName() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == checkButton) {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        UpdateConfig config = new UpdateConfig();
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            config.setVersionCode(pi.versionCode);
            config.setVersionName(pi.versionName);
            config.setIgnoreVersionCode(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        config.setForceUpdate(false);
        config.setListener(new AboutUpdateListener(this));
        showChecking();
        UpdateManager.getInstance(this).startUpdate(config);
    }

    final void showChecking() {
        updateFound = false;
        checkButton.setEnabled(false);
        checkingView.setVisibility(View.VISIBLE);
    }

    final void showUpdateInfo(UpdateInfo info) {
        if (info == null || isFinishing()) {
            return;
        }
        updateFound = true;
        new AlertDialog.Builder(this).setTitle(R.string.about_update_found)
                .setMessage(info.getDescription())
                .setPositiveButton(R.string.about_update_download, new UpdateDownloadClickListener(this, info))
                .setNegativeButton(R.string.cancel, null).show();
    }

    final void onCheckFinished() {
        checkButton.setEnabled(true);
        checkingView.setVisibility(View.GONE);
        if (!updateFound) {
            Toast.makeText(this, R.string.about_latest_version, Toast.LENGTH_SHORT).show();
        }
    }
}
