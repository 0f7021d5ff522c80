/*
 * Static entry points for search: building search URLs, recording query history, opening searches
 * in the in-app browser fragment, and launching suggestion or history items as activities.
 * startSearch and startWebSearch follow the same order: save the query as web history, build the
 * URL, then pass a bundle with the URL, query and flags to SearchBrowserFragment. Both return
 * silently when the URL is null or building it throws. launchHistoryItem reports the click to
 * BSearchService, saves the item, then starts the intent from createLaunchIntent, turning any
 * launch failure into a toast. Web search URLs get common parameters and a source id from
 * ActiveManager.
 */
package com.baidu.searchbox.search;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.bsearch.BSearchService;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.HistoryPolicy;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox_zte.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds search urls, starts searches and launches search history items.
 */
public final class SearchManager {
    // Debugging support
    private static final boolean DEBUG = SearchBox.DEBUG;

    /**
     * Private, because every member is static.
     */
    private SearchManager() {
    }

    /**
     * Create the searchable which provides suggestions.
     * 
     * @param context
     * @return SearchableBase
     */
    public static SearchableBase createSearchable(Context context) {
        // Returns a new CompositeSuggestion on each call.
        return new CompositeSuggestion(context);
    }

    /**
     * Build search url.
     * 
     * @param cxt indicate the context
     * @param query search word
     * @param type search type
     * @param cid source id
     */
    public static String buildSearchUrl(Context cxt, String query, SearchableType type, String cid)
            throws UnsupportedEncodingException {
        // Encoding runs before the prefix check, so a null query throws NullPointerException even
        // for types without a URL. A query like "a b" becomes "a+b".
        String uriValue = URLEncoder.encode(query, "UTF-8");
        String searchprefix = type.getSearchUrl();
        // For web search, a non-empty ConfigLoader.webSearchUrl replaces the type's own prefix;
        // other types keep theirs.
        if (SearchCategoryControl.isWebSearch(type) && !TextUtils.isEmpty(ConfigLoader.webSearchUrl)) {
            searchprefix = ConfigLoader.webSearchUrl;
        }

        // With no prefix the result is null, and startSearch then opens nothing. Otherwise prefix
        // and encoded query are joined directly and every "&amp;" is turned into "&".
        String searchuri = TextUtils.isEmpty(searchprefix) ? null
                : (searchprefix + uriValue).replace("&amp;", "&");
        // Only web searches get common parameters and a source id. An empty cid falls back to
        // "app_mainbox_txt".
        if (!TextUtils.isEmpty(searchuri) && SearchCategoryControl.isWebSearch(type)) {
            String result = ActiveManager.getInstance(cxt).addCommonParams(searchuri);
            String finalcid = TextUtils.isEmpty(cid) ? "app_mainbox_txt" : cid;
            searchuri = ActiveManager.getInstance(cxt).addSourceId(result, finalcid);

        }
        if (DEBUG && searchuri != null) {
            Log.d("SearchManager", "url: " + searchuri);
        }

        return searchuri;
    }

    /**
     * Ignores the type and always returns "all".
     */
    public static String getDefaultCategory(SearchableType type) {
        return "all";
    }

    /**
     * Generate a history key
     * 
     * @param item record
     * @return key
     */
    public static String buildHistoryKey(SearchDataItem item) {
        String key = null;
        if (item == null) {
            return key;
        }
        
        String action = item.getIntentAction();
        String data = item.getIntentData();
        String component = item.getIntentComponent();
        // The key layout is text#data#action#component, with absent parts left empty. For example,
        // text "foo" with only data "d" gives "foo#d##". getText must not return null, since the
        // builder is created from it.
        StringBuilder builder = new StringBuilder(item.getText());
        builder.append("#");
        if (data != null) {
            builder.append(data);
        }
        builder.append("#");
        if (action != null) {
            builder.append(action);
        }
        builder.append("#");
        if (component != null) {
            builder.append(component);
        }
        key = builder.toString();
        return key;
    }

    /**
     * Launch history item
     * 
     * @param context looks like activity
     * @param item record
     */
    public static void launchHistoryItem(Context context, SearchDataItem item) {
        // The click is reported and the item saved before the launch, so both happen even if no
        // activity can be started. item must not be null here.
        BSearchService.getInstance(context).startClickSuggest(item.getSourceKey(),
                buildHistoryKey(item));
        saveHistory(context, item);
        try {
            context.startActivity(createLaunchIntent(context, item));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e("SearchManager", "launchLocalSearch, ActivityNotFoundException "
                    + e.getMessage());
        } catch (Exception e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e("SearchManager", "launchLocalSearch, Exception" + e.getMessage());
        }
    }

    /**
     * Opens the search url of the query in the browser
     */
    public static void startSearch(Context context, String query, SearchableType type,
            String[] words, boolean isDefault, String cid) {
        // History is saved before the URL is built, so the query is recorded even when no URL
        // results. A null query skips history, then fails in encoding; the failure is caught, so
        // nothing opens.
        if (!TextUtils.isEmpty(query)) {
            addWebSearchHistory(query, context);
        }
        String url;
        try {
            url = buildSearchUrl(context, query, type, cid);
            if (url == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        bundle.putString("key_value", query);
        // Web-type searches are always flagged as default search; other types are flagged only
        // when isDefault is set.
        if (SearchCategoryControl.isWebSearch(type) || isDefault) {
            bundle.putBoolean("is_default_search", true);
        } else {
            bundle.putBoolean("is_default_search", false);
        }
        // words, when given, are passed under key_voice_suggestions.
        if (words != null) {
            bundle.putStringArray("key_voice_suggestions", words);
        }
        bundle.putBoolean("is_search_request", true);
        SearchBrowserFragment.openInFragment(context, bundle);

        if (DEBUG && url != null) {
            Log.d("SearchManager", "search url: QALog-" + url);
        }
    }

    /**
     * Like startSearch but used as web search in searchbox
     * 
     * @param cxt
     * @param query
     * @param cid
     */
    public static void startWebSearch(Context cxt, String query, String cid) {
        // Same flow as startSearch, but the URL always comes from buildWebSearchUrl and the
        // request is always flagged as default search.
        if (!TextUtils.isEmpty(query)) {
            addWebSearchHistory(query, cxt);
        }

        String url;
        try {
            url = buildWebSearchUrl(cxt, query, cid);
            if (null == url) {
                return;
            }
        } catch (Exception e) {
            Log.e("SearchManager", e);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        bundle.putString("key_value", query);
        bundle.putBoolean("is_default_search", true);
        bundle.putBoolean("is_search_request", true);
        SearchBrowserFragment.openInFragment(cxt, bundle);

        if (DEBUG && url != null) {
            Log.d("SearchManager", "search url: QALog-" + url);
        }
    }

    public static void addWebSearchHistory(String query, Context context) {
        // query must not be null because it is trimmed before any check. Whitespace-only queries
        // are dropped.
        if (TextUtils.isEmpty(query.trim())) {
            // Not add empty query
            return;
        }
        
        if (HistoryPolicy.isHistoryDisabled(context)) {
            // Not save
            return;
        }
        
        // For this item buildHistoryKey yields "q#q##" for a query q, because text and data both
        // hold the query.
        SearchDataItem item = new SearchDataItem();
        item.setTitle(query);
        item.setText(query);
        item.setIntentData(query);
        item.setSource("web");
        item.setType("1");
        
        if (DEBUG) {
            Log.d("SearchManager", "add web search history, query: " + query);
        }
        
        HistoryControl.getInstance(context).addHistory(item);
    }

    /**
     * Build url for web search
     * 
     * @param cxt
     * @param query search word
     * @param cid source id
     */
    public static String buildWebSearchUrl(Context cxt, String query, String cid)
            throws UnsupportedEncodingException {
        String uriValue = URLEncoder.encode(query, "UTF-8");
        // Unlike buildSearchUrl, the ConfigLoader override applies without any type check, and the
        // base prefix comes from the context's default searchable type. Encoding still runs first,
        // so a null query throws.
        String searchPrefix = SearchableType.getDefault(cxt).getSearchUrl();
        if (!TextUtils.isEmpty(ConfigLoader.webSearchUrl)) {
            searchPrefix = ConfigLoader.webSearchUrl;
        }
        String searchUri = null;
        if (!TextUtils.isEmpty(searchPrefix)) {
            searchUri = (searchPrefix + uriValue).replace("&amp;", "&");
            searchUri = ActiveManager.getInstance(cxt).addCommonParams(searchUri);
            String finalcid = TextUtils.isEmpty(cid) ? "app_mainbox_txt" : cid;
            searchUri = ActiveManager.getInstance(cxt).addSourceId(searchUri, finalcid);
            if (DEBUG) {
                Log.d("SearchManager", "url: " + searchUri);
            }
        }

        return searchUri;
    }

    /**
     * Save history
     * 
     * @param context
     * @param item
     */
    private static void saveHistory(Context context, SearchDataItem item) {
        if (item == null) {
            return;
        }
        if (HistoryPolicy.isHistoryDisabled(context)) {
            return;
        }
        HistoryControl.getInstance(context).addHistory(item);
    }

    /**
     * Create intent to start search
     * 
     * @param context
     * @param item
     * @return
     */
    private static Intent createLaunchIntent(Context context, SearchDataItem item) {

        // The action falls back from the item to its searchable's default action, and finally to
        // ACTION_SEARCH.
        String action = item.getIntentAction();
        if (action == null) {
            action = item.getSearchable().getDefaultIntentAction();
            if (action == null) {
                action = Intent.ACTION_SEARCH;
            }
        }

        String data = item.getIntentData();
        String query = item.getIntentQuery();
        String userQuery = item.getUserQuery();
        String extraData = item.getIntentExtraData();
        Intent intent = new Intent(action);
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP finishes activities
        // above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        // user_query is always put, even when null; query and extra data are added only when
        // present.
        intent.putExtra("user_query", userQuery);
        if (query != null) {
            intent.putExtra("query", query);
        }
        if (extraData != null) {
            intent.putExtra("intent_extra_data_key", extraData);
        }
        // A component known to BSearchService for the item's source key takes precedence over the
        // searchable's own. In that case the data URI is cleared, so only the extras describe the
        // item.
        ComponentName name = BSearchService.getInstance(context).getComponent(item.getSourceKey());
        if (name == null) {
            name = item.getSearchable().getComponent();
        } else {
            intent.setData(null);
        }
        intent.setComponent(name);
        // The finished intent, with its component set, is passed to BSearchService under the
        // item's source key before it is returned.
        BSearchService.getInstance(context).saveIntent(intent, item.getSourceKey());
        return intent;
    }

}
