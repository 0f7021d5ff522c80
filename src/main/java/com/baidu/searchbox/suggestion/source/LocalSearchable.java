package com.baidu.searchbox.suggestion.source;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.searchbox.bsearch.BSearchService;

import java.io.InputStream;

/**
 * A local source searched through BSearchService (contacts, apps, browser history, messages). Its
 * name, authority and package name are the source name BSearchService knows it by.
 */
class LocalSearchable implements SearchableInfo, DrawableProvider {
    private final Context context;
    private final String sourceName;
    private final String providerPackage;
    private final int labelId;
    private final DrawableCache iconCache;

    LocalSearchable(Context context, String sourceName, String providerPackage, int labelId) {
        this.context = context;
        this.sourceName = sourceName;
        this.providerPackage = providerPackage;
        this.labelId = labelId;
        this.iconCache = new DrawableCache(this);
    }

    @Override
    public String getName() {
        return sourceName;
    }

    @Override
    public String getAuthority() {
        return sourceName;
    }

    @Override
    public String getSuggestUri() {
        return "content://" + sourceName + "/search_suggest_query";
    }

    /**
     * The row of the query's results whose intent extra data is key, or null.
     */
    @Override
    public SuggestionCursor findSuggestion(String query, String key) {
        SearchableEntry entry = getEntry(query, 30);
        if (entry != null) {
            for (int i = 0; i < entry.getCount(); i++) {
                entry.moveToPosition(i);
                if (TextUtils.equals(key, entry.getIntentExtraData())) {
                    return entry;
                }
            }
            entry.close();
        }
        return null;
    }

    @Override
    public SearchableEntry getEntry(String query, int limit) {
        Cursor cursor = BSearchService.getInstance(context).search(this, query, limit);
        return cursor == null ? null : getEntryFromCursor(query, cursor);
    }

    @Override
    public SearchableEntry getEntryFromCursor(String query, Cursor cursor) {
        return new SearchableCursorEntry(this, query, cursor);
    }

    @Override
    public int getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(providerPackage, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Local results are opened by their intent data, so no component is fixed.
     */
    @Override
    public ComponentName getComponent() {
        return null;
    }

    @Override
    public CharSequence getLabel() {
        return context.getString(labelId);
    }

    @Override
    public String getPackageName() {
        return sourceName;
    }

    @Override
    public Drawable getDefaultIcon() {
        try {
            return context.getPackageManager().getApplicationIcon(providerPackage);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public Drawable getIcon(String iconKey) {
        return iconCache.getDrawable(iconKey);
    }

    @Override
    public String getDefaultIntentAction() {
        return Intent.ACTION_VIEW;
    }

    /**
     * An icon key is a resource id of the provider's package or a content, file or resource URI.
     */
    @Override
    public Drawable getDrawable(String key) {
        try {
            if (TextUtils.isDigitsOnly(key)) {
                Resources res = context.getPackageManager().getResourcesForApplication(providerPackage);
                return res.getDrawable(Integer.parseInt(key));
            }
            Uri uri = Uri.parse(key);
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)
                    || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    return Drawable.createFromStream(in, null);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
