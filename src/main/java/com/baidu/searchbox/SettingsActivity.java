/*
 * Builds the settings screen as a ListView of SettingsItem rows below a non-clickable spacer
 * header, and sends each tap to a sub-screen chosen by the row's iconRes code. The login row is
 * the only item whose title, enabled flag and summary change after creation: refreshLoginItem
 * rewrites it on every resume and tells the adapter to redraw. The widget guide row mirrors a
 * boolean in the "settings" preferences, which is cleared the first time the row is opened while
 * checked. Static helpers build "enable_source_" keys and look them up against
 * WebSearchable.pinnedSources.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.searchbox.downloads.DownloadList;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.search.WebSearchable;
import com.baidu.searchbox.ui.SettingsItem;
import com.baidu.searchbox.ui.SettingsListAdapter;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private View.OnClickListener finishClickListener = new SettingsFinishClickListener(this);

    SettingsListAdapter settingsAdapter;
    SettingsItem loginItem;
    private ListView settingsListView;
    private Button finishButton;
    private int width;
    private int height;
    private SettingsItem widgetGuideItem;

    /**
     * Prefixes the package name, so "com.example" becomes "enable_source_com.example";
     * containsSource compares against keys in this form.
     */
    public static String getEnableSourceKey(String packageName) {
        return "enable_source_" + packageName;
    }

    /**
     * Logged out gives the login title, an enabled row and no summary. Logged in gives the logout
     * title, a disabled row and the display name as summary. If the name is empty, the default
     * name is shown for now and a fetch is requested from LoginManager with a
     * SettingsLoginStateUpdater callback.
     */
    void refreshLoginItem() {
        LoginManager lm = LoginManager.getInstance(this);
        if (!lm.isLogin()) {
            loginItem.titleRes = R.string.title_login;
            loginItem.enabled = true;
            loginItem.summary = null;
        } else {
            loginItem.titleRes = R.string.title_logout;
            loginItem.enabled = false;
            String displayName = lm.getDisplayName();
            if (TextUtils.isEmpty(displayName)) {
                displayName = getString(R.string.default_display_name);
                lm.fetchDisplayName(new SettingsLoginStateUpdater(this, lm));
            }

            loginItem.summary = displayName;
        }

        // The adapter's list holds this same loginItem object, so edits made in place only appear
        // after this notify.
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * commit() writes synchronously, so a later onCreate reading this key gets false.
     */
    private void disableWidgetGuideNotify() {
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("widget_guide_notify_setting", false);
        editor.commit();
    }

    /**
     * The argument is compared, ignoring case, with the key form of each pinned source. So
     * "ENABLE_SOURCE_com.x" matches a pinned "com.x", while the bare "com.x" does not. An empty
     * pinned list returns false.
     */
    public static boolean containsSource(String packageName) {
        boolean contains = false;
        for (int i = 0; i < WebSearchable.pinnedSources.size(); i++) {
            if (packageName.compareToIgnoreCase(
                    SettingsActivity.getEnableSourceKey((String) WebSearchable.pinnedSources.get(i))) == 0) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 1 closes this screen too; any other result is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setExitTransition(0, 0, R.anim.hold, R.anim.slide_out_to_bottom);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        finishButton = (Button)findViewById(R.id.btn_settings_titlebar_finish);
        finishButton.setOnClickListener(finishClickListener);

        settingsListView = (ListView)findViewById(R.id.list_settings);
        settingsListView.setDivider(null);

        View headerView = getLayoutInflater().inflate(R.layout.list_space_header, null, false);
        // Passing false for isSelectable keeps the spacer from being clicked, but it still shifts
        // list positions by one, which onItemClick corrects.
        settingsListView.addHeaderView(headerView, null, false);

        // The title is left at 0 because refreshLoginItem sets it on every resume, before the list is
        // shown.
        loginItem = new SettingsItem(8, 0);
        // Row order here is display order; each item's first number matches a case in
        // onItemClick's switch on iconRes.
        List<SettingsItem> items = new ArrayList<SettingsItem>();
        items.add(new SettingsItem(0, R.string.private_setting));

        items.add(new SettingsItem(1, R.string.local_search_setting));

        items.add(new SettingsItem(9, R.string.tieba_notification));

        widgetGuideItem = new SettingsItem(11, R.string.setting_widget_guide);
        SharedPreferences settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        // Defaults to true when the key was never written, so the notice starts enabled.
        widgetGuideItem.checked = settingsPrefs.getBoolean("widget_guide_notify_setting", true);
        items.add(widgetGuideItem);

        items.add(new SettingsItem(13, R.string.setting_card_setting));
        items.add(new SettingsItem(4, R.string.settings_download));
        items.add(loginItem);
        items.add(new SettingsItem(5, R.string.help));
        items.add(new SettingsItem(10, R.string.feedback_setting));
        items.add(new SettingsItem(12, R.string.user_experience));
        items.add(new SettingsItem(6, R.string.about_baidu_search_seeting));
        // Rows cannot be added or removed through this list, but the SettingsItem objects
        // themselves stay mutable.
        settingsAdapter = new SettingsListAdapter(getLayoutInflater(), Collections.unmodifiableList(items));
        settingsListView.setAdapter(settingsAdapter);
        settingsListView.setOnItemClickListener(this);
        Intent intent = getIntent();
        width = intent.getIntExtra("width", 100);
        height = intent.getIntExtra("height", 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        popActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header rows so that position maps onto the adapter index; tapping the
        // header gives -1 and is filtered out by the range check.
        int realPosition = position - settingsListView.getHeaderViewsCount();
        if (realPosition >= 0 && realPosition < settingsAdapter.getCount()) {
            SettingsItem settingsItem = settingsAdapter.getItem(realPosition);

            Intent intent = new Intent();
            // Codes without a case, and the logged-in login row, leave the intent without a
            // component, so nothing is started below.
            switch (settingsItem.iconRes) {
            case 6:
                intent.setClass(this, AboutActivity.class);
                break;

            case 0:
                intent.setClass(this, PrivacySettingActivity.class);
                break;

            case 5:
                intent.setClass(this, HelpActivity.class);
                break;

            case 1:
                intent.setClass(this, LocalSettingsActivity.class);
                break;

            case 4:
                intent.setClass(this, DownloadList.class);
                break;

            case 8:
                // When logged in, tapping shows a logout confirmation instead of opening a screen.
                // A non-empty display name goes on the first line above the description; otherwise
                // the description is shown alone.
                if (LoginManager.getInstance(this).isLogin()) {
                    String message = LoginManager.getInstance(this).getDisplayName();
                    String description = getString(R.string.dialog_description_logout);
                    if (!TextUtils.isEmpty(message)) {
                        message += '\n' + description;
                    } else {
                        message = description;
                    }

                    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_logout).setMessage(message)
                            .setPositiveButton(R.string.menu_item_logout, new SettingsLogoutListener(this))
                            .setNegativeButton(R.string.cancel, null).show();
                } else {
                    intent.setClass(this, LoginActivity.class);
                }
                break;

            case 9:
                intent.setClass(this, TiebaMsgNotificationSettingActivity.class);
                break;

            case 10:
                intent.setClass(this, FeedbackActivity.class);
                break;

            case 13:
                intent.setClass(this, ConcernSettingActivity.class);
                break;

            case 11:
                intent.setClass(this, WidgetGuideActivity.class);

                // Opening the guide turns the notice off once, both in memory and in preferences.
                // The row is redrawn when onResume calls refreshLoginItem, which notifies the
                // adapter.
                if(widgetGuideItem.checked) {
                    widgetGuideItem.checked = false;
                    disableWidgetGuideNotify();
                }
                break;

            case 12:
                intent.setClass(this, UserExperienceActivity.class);

            }

            // If intent has component, we resolve it successfully.
            if (intent.getComponent() != null) {
                startActivity(intent);
                setPendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Login state is refreshed on every resume, so returning from LoginActivity or the logout
        // dialog shows the current state.
        pushActivity(this);
        super.onResume();
        refreshLoginItem();
    }

}
