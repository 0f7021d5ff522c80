package com.baidu.searchbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox.suggestion.source.SearchableRegistry;
import com.baidu.searchbox.ui.PrivacySettingAdapter;
import com.baidu.searchbox_zte.R;

import java.util.Collection;

/**
 * Local search settings: one row per local source (contacts, apps, ...) with a checkbox that turns
 * the source on or off in the "settings" preferences.
 */
public class LocalSettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    PrivacySettingAdapter sourcesAdapter;
    ListView listView;
    View footerView;
    View sourceItemView;
    TextView sourceTitleView;
    CheckBox sourceCheckBox;
    View primarySourceItem;
    View secondarySourceItem;
    TextView primarySourceLabel;
    TextView secondarySourceLabel;
    CheckBox primarySourceCheckBox;
    CheckBox secondarySourceCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_settings);
        findViewById(R.id.local_settings_back).setOnClickListener(new FinishClickListener(this));

        sourceItemView = findViewById(R.id.local_source_item);
        sourceTitleView = (TextView) sourceItemView.findViewById(R.id.privacy_text);
        sourceCheckBox = (CheckBox) sourceItemView.findViewById(R.id.privacy_mode_setting);
        primarySourceItem = findViewById(R.id.local_source_primary);
        primarySourceLabel = (TextView) primarySourceItem.findViewById(R.id.privacy_text);
        primarySourceCheckBox = (CheckBox) primarySourceItem.findViewById(R.id.privacy_mode_setting);
        secondarySourceItem = findViewById(R.id.local_source_secondary);
        secondarySourceLabel = (TextView) secondarySourceItem.findViewById(R.id.privacy_text);
        secondarySourceCheckBox = (CheckBox) secondarySourceItem.findViewById(R.id.privacy_mode_setting);

        listView = (ListView) findViewById(R.id.local_settings_list);
        footerView = getLayoutInflater().inflate(R.layout.local_settings_footer, listView, false);
        listView.addFooterView(footerView, null, false);
        sourcesAdapter = new PrivacySettingAdapter(this, getLayoutInflater());
        listView.setAdapter(sourcesAdapter);
        listView.setOnItemClickListener(this);

        new Thread(new LocalSettingsLoader(this), "LocalSettingsLoader").start();
    }

    /**
     * The sources that get a row here.
     */
    Collection filterSources(LocalSettingsActivity activity, Collection sources) {
        return sources;
    }

    boolean isSourceEnabled(String key) {
        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        return prefs.getBoolean(key, SettingsActivity.containsSource(key));
    }

    /**
     * A row's tag is its preference key; a click flips it and makes the registry rebuild its
     * enabled sources.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.privacy_mode_setting);
        boolean enabled = !checkBox.isChecked();
        checkBox.setChecked(enabled);
        getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean(tag.toString(), enabled).commit();
        SearchableRegistry.getInstance(this).setRefreshPending(true);
    }
}
