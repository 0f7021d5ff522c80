/*
 * Web view client for card search pages that never lets the page load a link itself. Links that
 * IoUtils.isHttpUrl accepts open in the app's browser. Other links have their host part extracted,
 * URL-decoded and started as a web search.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.search.SearchManager;
import com.baidu.searchbox.ui.SpecialSchemeWebViewClient;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchWebViewClient extends SpecialSchemeWebViewClient {

    private static final String TAG = SearchWebViewClient.class.getSimpleName();

    private static final boolean DEBUG = SearchBox.GLOBAL_DEBUG & true;

    /**
     * Does nothing for an empty host. The query passed to SearchManager is the decoded text, which
     * is null when decoding fails.
     */
    private void searchByHost(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            String decodedQuery = null;
            try {
                // Turns percent escapes into text, for example "a%20b" becomes "a b". If decoding
                // fails, decodedQuery stays null.
                decodedQuery = URLDecoder.decode(uri, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                if (DEBUG) {
                    Log.w("DingManagerWebViewClient", e.toString());
                }
            } catch (IllegalArgumentException e) {
                if (DEBUG) {
                    Log.w("DingManagerWebViewClient", e.toString());
                }
            }

            Bundle bundle = new Bundle();
            String url = "http://m.baidu.com/s?tn=zbios&pu=sz%401320_480&bd_page_type=1&word=" + uri;

            bundle.putString("key_url", ActiveManager.getInstance(context).processUrl(url));
            bundle.putString("key_value", decodedQuery);
            bundle.putBoolean("is_default_search", true);
            SearchManager.startWebSearch(context, decodedQuery, "app_mainbox_txt");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (IoUtils.isHttpUrl(url)) {
                SearchBrowserFragment.openUrl(view.getContext(), url);
            } else {
                String hostUri = "";
                Pattern pattern = Pattern.compile("^\\w+://([^/]+)");
                Matcher m = pattern.matcher(url);
                if (m.find() && m.groupCount() == 1) {
                    hostUri = m.group(1);
                }
                if (!TextUtils.isEmpty(hostUri)) {
                    searchByHost(view.getContext(), hostUri);
                }
            }
        }
        // Returning true for every URL, even an empty one, stops the web view from loading it.
        return true;
    }

}
