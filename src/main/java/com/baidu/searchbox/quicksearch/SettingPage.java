/*
 * Offers device settings screens as a quick-search source. applyInputMode first registers alias
 * words per settings action from resources, then resolves a fixed list of 27 standard settings
 * actions through the PackageManager. Activities that resolve to the same key merge into one
 * SettingEntry, and each action's aliases are attached to it as child entries. Matching and
 * ranking go through SettingEntry.matchQuery and its best match, bindView draws the icon, name and
 * match text, and onItemClick opens the screen and logs a statistics event, with two special cases
 * below API level 14.
 */
package com.baidu.searchbox.quicksearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.QuickEntryAdapter;
import com.baidu.searchbox.ui.T9EditText.InputMode;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingPage extends QuickSearchSource implements AdapterView.OnItemClickListener {
    /**
     * Equals SearchBox.DEBUG; enables the load-time log in applyInputMode.
     */
    private static final boolean DEBUG = SearchBox.DEBUG & true;

    /**
     * Hint grid built on the first createHintView call and returned on every later one.
     */
    private View entryView = null;
    /**
     * Maps a settings action string to its alias word array; loadSettingEntries reads it without a
     * null check, so applyInputMode creates it before loading.
     */
    private HashMap aliases;

    public SettingPage(Context context) {
        super(context);
    }

    /**
     * Identifies an activity by package, class name, label resource and icon, joined with "|". Two
     * actions that resolve to the same activity with the same label and icon, say
     * AIRPLANE_MODE_SETTINGS and WIRELESS_SETTINGS, therefore yield one key and one entry. A
     * ResolveInfo without activityInfo maps to "0|0".
     */
    private String buildKey(ResolveInfo resolveInfo) {
        if (resolveInfo.activityInfo == null)
            return "0|0";
        StringBuilder builder = new StringBuilder();
        builder.append(resolveInfo.activityInfo.packageName);
        builder.append("|");
        builder.append(resolveInfo.activityInfo.name);
        builder.append("|");
        builder.append(resolveInfo.labelRes);
        builder.append("|");
        builder.append(resolveInfo.icon);
        return builder.toString();
    }

    /**
     * Starts the settings activity by component through IoUtils; null does nothing.
     */
    private void openActivity(ActivityInfo activityInfo) {
        if (activityInfo != null)
            IoUtils.startComponent(context, new ComponentName(activityInfo.packageName,
                    activityInfo.name));
    }

    private void loadSettingEntries(PackageManager packageManager) {
        // One intent is reused, and only its action changes for each query.
        Intent intent = new Intent();
        String[] actions = new String[27];
        actions[0] = "android.settings.ACCESSIBILITY_SETTINGS";
        actions[1] = "android.settings.ADD_ACCOUNT_SETTINGS";
        actions[2] = "android.settings.AIRPLANE_MODE_SETTINGS";
        actions[3] = "android.settings.APPLICATION_DEVELOPMENT_SETTINGS";
        actions[4] = "android.settings.APPLICATION_SETTINGS";
        actions[5] = "android.settings.BLUETOOTH_SETTINGS";
        actions[6] = "android.settings.DATA_ROAMING_SETTINGS";
        actions[7] = "android.settings.DATE_SETTINGS";
        actions[8] = "android.settings.DEVICE_INFO_SETTINGS";
        actions[9] = "android.settings.DISPLAY_SETTINGS";
        actions[10] = "android.settings.INPUT_METHOD_SETTINGS";
        actions[11] = "android.settings.INPUT_METHOD_SUBTYPE_SETTINGS";
        actions[12] = "android.settings.INTERNAL_STORAGE_SETTINGS";
        actions[13] = "android.settings.LOCALE_SETTINGS";
        actions[14] = "android.settings.LOCATION_SOURCE_SETTINGS";
        actions[15] = "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS";
        actions[16] = "android.settings.MANAGE_APPLICATIONS_SETTINGS";
        actions[17] = "android.settings.MEMORY_CARD_SETTINGS";
        actions[18] = "android.settings.NETWORK_OPERATOR_SETTINGS";
        actions[19] = "android.settings.PRIVACY_SETTINGS";
        actions[20] = "android.settings.QUICK_LAUNCH_SETTINGS";
        actions[21] = "android.settings.SECURITY_SETTINGS";
        actions[22] = "android.settings.SOUND_SETTINGS";
        actions[23] = "android.settings.SYNC_SETTINGS";
        actions[24] = "android.settings.WIFI_IP_SETTINGS";
        actions[25] = "android.settings.WIFI_SETTINGS";
        actions[26] = "android.settings.WIRELESS_SETTINGS";

        // Maps keys to entries for this load only; it keeps an activity from entering allEntries
        // twice when several actions resolve to it.
        HashMap entries = new HashMap();
        for (String action : actions) {
            intent.setAction(action);
            List resolveInfos = packageManager.queryIntentActivities(intent, 0);
            if (resolveInfos == null)
                continue;
            for (int j = 0;; j++) {
                if (j >= resolveInfos.size())
                    break;
                // Results are skipped when neither the ResolveInfo nor its activity has a positive
                // label resource.
                if ((((ResolveInfo) resolveInfos.get(j)).labelRes <= 0)
                        && (((ResolveInfo) resolveInfos.get(j)).activityInfo.labelRes <= 0))
                    continue;
                ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(j);
                String key = buildKey(resolveInfo);
                SettingEntry entry = (SettingEntry) entries.get(key);
                if (entry == null) {
                    String text = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                    entry = new SettingEntry(this, text, resolveInfo.activityInfo);
                    entries.put(key, entry);
                    // allEntries receives each key once, in the order the actions and results are
                    // visited.
                    allEntries.add(entry);
                }
                // Aliases attach on every visit, so an entry reached by two actions gets both
                // actions' alias words; actions without registered aliases add none.
                String[] aliasWords = (String[]) this.aliases.get(action);
                if (aliasWords == null)
                    continue;
                int k = 0;
                // Fresh ContactEntry children are built on each visit, one per alias word.
                ContactEntry[] aliasEntries = new ContactEntry[aliasWords.length];
                while (k < aliasEntries.length) {
                    aliasEntries[k] = new ContactEntry(aliasWords[k]);
                    k++;
                }
                entry.addChildren(aliasEntries);
            }
        }
    }

    /**
     * Ignores a null action or array; a later call for the same action replaces the earlier words.
     */
    private void putAliases(String action, String[] aliases) {
        if ((action != null) && (aliases != null)) {
            if (this.aliases == null)
                this.aliases = new HashMap();
            this.aliases.put(action, aliases);
        }
    }

    /**
     * Returns Build.VERSION.SDK_INT, the platform API level that both onItemClick methods compare
     * against 14.
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            Integer sdkInt = Integer.valueOf(Build.VERSION.SDK_INT);
            sdkVersion = sdkInt.intValue();
        } catch (NumberFormatException e) {
            Log.e("QuickSearchSource", e.toString());
        }
        return sdkVersion;
    }

    /**
     * Only these 11 actions get aliases; the other actions in loadSettingEntries match by label
     * alone.
     */
    private void registerAliases() {
        Resources resources = this.context.getResources();
        putAliases("android.settings.WIFI_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_wifi));
        putAliases("android.settings.BLUETOOTH_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_bluetooth));
        putAliases("android.settings.WIRELESS_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_wireless));
        putAliases("android.settings.DATA_ROAMING_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_dataroaming));
        putAliases("android.settings.SOUND_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_sound));
        putAliases("android.settings.DISPLAY_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_display));
        putAliases("android.settings.INPUT_METHOD_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_inputmethod));
        putAliases("android.settings.SECURITY_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_security));
        putAliases("android.settings.INTERNAL_STORAGE_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_storage));
        putAliases("android.settings.APPLICATION_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_app));
        putAliases("android.settings.LOCATION_SOURCE_SETTINGS", resources.getStringArray(R.array.quicksearch_settings_alias_location_source));
    }

    @Override
    public View createItemView(int position, QuickSearchItem item, ViewGroup parent) {
        // Same row layout as the app page; bindView fills it in.
        return inflater.inflate(R.layout.quicksearch_app_item, parent, false);
    }

    /**
     * 设置没有键盘输入后显示的view
     */
    @Override
    public View createHintView(Context context, ViewGroup parent) {
        // Inflated only once and without a parent; the context argument is used just for this
        // first inflation.
        if (entryView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            entryView = inflater.inflate(R.layout.settings_quick_entry_view, null);
            // The hint is a grid of setting shortcuts.
            ((GridView) entryView).setAdapter(new QuickEntryAdapter(context));
        }
        return entryView;
    }

    @Override
    public void bindView(int position, View view, QuickSearchItem item, ViewGroup parent) {
        // Items here are the SettingEntry objects built in loadSettingEntries.
        SettingEntry entry = (SettingEntry)item;
        ActivityInfo ai = entry.activityInfo;
        PackageManager packageManager = context.getPackageManager();
        ImageView icon = (ImageView) view.findViewById(R.id.quicksearch_item_icon);
        icon.setImageDrawable(ai.loadIcon(packageManager));
        TextView text1 = (TextView) view.findViewById(R.id.quicksearch_item_text1);
        TextView text2 = (TextView) view.findViewById(R.id.quicksearch_item_text2);

        // getName and getResult report the best match, so after an alias match the title includes
        // the alias and the second line shows the alias's match text.
        text1.setText(entry.getName());
        MatchResult matchResult = entry.getResult();
        String matchText = matchResult.text;
        int[][] highlights = matchResult.highlights;
        if (matchResult.highlighted) {
            text2.setVisibility(View.VISIBLE);
            highlightText(text2, matchText, highlights);
        } else {
            text2.setVisibility(View.GONE);
            text2.setText(matchText);
        }
    }

    @Override
    public void applyInputMode(InputMode mode, boolean force) {
        // aliases must exist before loadSettingEntries reads them; registering happens once, on
        // the first call.
        if (aliases == null) {
            aliases = new HashMap();
            registerAliases();
        }

        // With force false, allEntries is rebuilt from the settings actions; with force true, the
        // current entries are kept.
        if (!force) {
            setSelected(false);
            allEntries.clear();
            long startTime = 0;
            if (DEBUG) {
                startTime = System.currentTimeMillis();
            }
            PackageManager packageManager = context.getPackageManager();
            loadSettingEntries(packageManager);
            if (DEBUG) {
                Log.d("QuickSearchSource", "加载所有应用花费时间:" + (System.currentTimeMillis() - startTime));
            }
        }

        // Pinyin data is prepared only in this T9 step, and SettingEntry.ensurePinyinMatch also
        // covers the alias children.
        if (!isSelected() && mode == InputMode.T9) {
            setSelected(true);
            for (QuickSearchItem item : (List<QuickSearchItem>) allEntries) {
                SettingEntry entry = (SettingEntry)item;
                entry.ensurePinyinMatch();
            }
        }
    }

    @Override
    public boolean matches(SearchQuery query, QuickSearchItem item) {
        SettingEntry entry = (SettingEntry)item;
        // matchQuery picks pinyin or token matching, stores the matcher and records whether the
        // entry itself or one of its aliases matched.
        return entry.matchQuery(query);
    }

    @Override
    public View createEmptyView(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean computeMatchMeasure(SearchQuery query, QuickSearchItem item) {
        SettingEntry entry = (SettingEntry)item;
        // getTextMatch returns the matcher of the best match, so an alias match ranks by the
        // alias's match count.
        SearchMatcher textMatch = entry.getTextMatch();
        // An item with no stored matcher or no matches is excluded.
        if (textMatch == null || !textMatch.hasMatches()) {
            return false;
        }
        entry.setRank(textMatch.countMatches());
        return true;
    }

    @Override
    public InputMode getDefaultInputMode() {
        return InputMode.NORMAL;
    }

    @Override
    public String getPreferenceKey() {
        return "QS_SETTING";
    }

    @Override
    public String getSourceName() {
        return context.getResources().getString(R.string.quicksearch_setting_hint);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = getItem(position);
        if (object instanceof SettingEntry) {
            SettingEntry entry = (SettingEntry) object;
            // Below API level 14, these two activity class names are opened through the standard
            // Bluetooth and manage-applications settings actions instead of by component.
            if ((getSdkVersion() < 14) && (entry.activityInfo.name.equals("com.android.settings.bluetooth.BluetoothSettings"))) {
                Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if ((getSdkVersion() < 14) && (entry.activityInfo.name.equals("com.android.settings.applications.ManageApplications"))) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // All other entries, and these two on API level 14 and above, start their activity
                // by component.
                openActivity(entry.activityInfo);
            }
        }
        // Logging sits outside the instanceof check; it sends the item's score and the SETTING
        // source type.
        List params = new ArrayList();
        params.add(String.valueOf(((QuickSearchItem) object).getScore()));
        params.add(QuickSearchItem.SourceType.SETTING.name());
        StatisticsLogger.logEvent(view.getContext(), "013010", params);
    }
}
