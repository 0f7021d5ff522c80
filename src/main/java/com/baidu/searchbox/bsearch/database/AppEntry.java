/*
 * Builds a searchable record for one launchable activity from its ResolveInfo. computeLabelHash
 * loads the label, caches it under the caller's key and hashes label, icon and key together. A
 * later constructor call with the same key then reuses the cached label. The constructor takes the
 * pinyin search keys from the plain label before it stores the markMixedScript form.
 */
package com.baidu.searchbox.bsearch.database;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.baidu.searchbox.bsearch.PinyinUtils;
import com.baidu.searchbox.bsearch.SuggestionHighlighter;

import java.util.HashMap;

public class AppEntry extends BaseRecord {
    public static SuggestionHighlighter formatter = new SuggestionHighlighter();
    /**
     * Maps key to plain label. computeLabelHash fills it, the constructor reads it, and all
     * entries share it.
     */
    public static HashMap<Integer, String> labelCache = new HashMap<>();
    public int recordId = 0;
    public int key = 0;
    public int sortOrder = 0;
    public String label = "";
    public String labelPrefix = "";
    public String labelSuffix = "";
    public String packageName = "";
    public String activityName = "";
    public int iconRes = 0;

    public AppEntry(PackageManager packageManager, ResolveInfo resolveInfo, int key, int sortOrder) {
        this.key = key;
        this.sortOrder = sortOrder;
        // A miss loads the label but does not add it to the cache.
        if (labelCache.containsKey(key)) {
            this.label = labelCache.get(key);
        } else {
            CharSequence rawLabel = resolveInfo.activityInfo.loadLabel(packageManager);
            this.label = rawLabel != null ? rawLabel.toString() : "";
        }
        // These keys are taken before label is replaced by its marked form, so both come from the
        // plain text.
        String[] searchKeys = PinyinUtils.getSearchKeys(this.label);
        this.labelPrefix = searchKeys[0];
        this.labelSuffix = searchKeys[1];
        this.label = formatter.markMixedScript(this.label);
        this.packageName = resolveInfo.activityInfo.packageName;
        this.activityName = resolveInfo.activityInfo.name;
        this.iconRes = resolveInfo.activityInfo.icon;
        // An icon of 0 falls back to the application's icon. computeLabelHash uses the same rule,
        // so the hash follows the icon that is kept.
        if (this.iconRes == 0) {
            this.iconRes = resolveInfo.activityInfo.applicationInfo.icon;
        }
    }

    /**
     * The hash changes when the label, the icon or key changes, e.g. "Mail", icon 5 and key 3 hash
     * "Mail_5_3". Also caches the label under key for the constructor.
     */
    static int computeLabelHash(PackageManager packageManager, ResolveInfo resolveInfo, int key) {
        CharSequence rawLabel = resolveInfo.activityInfo.loadLabel(packageManager);
        String label = rawLabel != null ? rawLabel.toString() : "";
        int iconRes = resolveInfo.activityInfo.icon;
        if (iconRes == 0) {
            iconRes = resolveInfo.activityInfo.applicationInfo.icon;
        }
        labelCache.put(Integer.valueOf(key), label);
        return (label + "_" + iconRes + "_" + key).hashCode();
    }

    /**
     * E.g. package a.b and activity a.b.Main hash "a.b_a.b.Main".
     */
    static int computeComponentHash(ResolveInfo resolveInfo) {
        return (resolveInfo.activityInfo.packageName + "_" + resolveInfo.activityInfo.name).hashCode();
    }
}
