/*
 * Serves card pages in a WebView, reports load progress to a CardEventListener and routes every
 * link click. onPageStarted clears a static error flag. onReceivedError sets the flag and passes
 * the error code on. onPageFinished reports completion only if no error was flagged since the last
 * start. A clicked link takes one of three routes: ordinary URLs open in the in-app browser,
 * opennative links start CardSearchActivity with a decoded parameter, and any other scheme is
 * treated as a search word.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.search.SearchManager;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.ui.SpecialSchemeWebViewClient;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DingWebViewClient extends SpecialSchemeWebViewClient {
    private static final String WEBTAG = SearchWebViewClient.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.WEBVIEW_DEBUG & true;
    
    /**
     * Static, so every instance shares this flag; it is set only when a callback is registered.
     */
    private static boolean loadError = false;
    
    private CardEventListener callback;
    
    /**
     * Decodes the query as UTF-8 to get the search text. If decoding throws, the exception is
     * logged only in debug builds and url stays null.
     */
    private void handleSearchWord(final Context context, final String query) {
        if (!TextUtils.isEmpty(query)) {
            String url = null;
            try {
                url = URLDecoder.decode(query, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                if (DEBUG) {
                    Log.w("DingManagerWebViewClient", e.toString());
                }
            } catch (final IllegalArgumentException e) {
                if (DEBUG) {
                    Log.w("DingManagerWebViewClient", e.toString());
                }
            }
            final Bundle args = new Bundle();
            args.putString("key_url", ActiveManager.getInstance(context).wrapUrl("http://m.baidu.com/s?tn=zbios&pu=sz%401320_480&bd_page_type=1&word=" + query));
            args.putString("key_value", url);
            args.putBoolean("is_default_search", true);
            // Starts the web search with the decoded text under the source tag app_mainbox_txt.
            SearchManager.startWebSearch(context, url, "app_mainbox_txt");
        }
    }
    
    public void setCallback(final CardEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        if (DEBUG) {
            Log.d(WEBTAG, "onPageFinished is called ");
        }
        super.onPageFinished(view, url);
        // Skips the finish callback after a load error, so for a failed page the listener sees
        // only onError.
        if (!loadError && this.callback != null) {
            this.callback.onPageFinished();
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        if (DEBUG) {
            Log.d(WEBTAG, "onPageStarted is called ");
        }
        // Does not call super; it only resets the error flag for the new load.
        DingWebViewClient.loadError = false;
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        if (DEBUG) {
            Log.d(WEBTAG, "onReceivedError is called ");
        }

        if (this.callback != null) {
            this.callback.onError(errorCode);
            // The flag is set only when a callback exists, so without one onPageFinished has
            // nothing to suppress.
            loadError = true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Always returns true, so the WebView never navigates by itself; an empty URL is simply
        // dropped.
        if (!TextUtils.isEmpty(url)) {
            if (IoUtils.isUrl(url)) {
                SearchBrowserFragment.openUrl(view.getContext(), url);
            } else if (url.contains("bds://opennative?")) {
                // Everything after the first "param=" is taken as the encoded value. A decode
                // failure ends handling without starting any activity.
                String encodeValue = url.substring(url.indexOf("param=") + "param=".length());
                String paramValue = null;
                try {
                    paramValue = URLDecoder.decode(encodeValue, "UTF-8");
                } catch (final UnsupportedEncodingException e) {
                    Log.w("DingManagerWebViewClient", e.toString());
                    return true;
                } catch (final IllegalArgumentException e) {
                    Log.w("DingManagerWebViewClient", e.toString());
                    return true;
                }
                final Intent intent = new Intent(view.getContext(), CardSearchActivity.class);
                intent.setAction("com.baidu.searchbox.action.CARD_SEARCH");
                intent.putExtra("card_search_type", paramValue);
                view.getContext().startActivity(intent);
            } else {
                // Use the part after the scheme, up to the first slash, as the search word
                String query = null;
                final Matcher matcher = Pattern.compile("^\\w+://([^/]+)").matcher(url);
                if (matcher.find() && (matcher.groupCount() == 1)) {
                    query = matcher.group(1);
                }
                if (!TextUtils.isEmpty(query)) {
                    handleSearchWord(view.getContext(), query);
                }
            }
        }
        return true;
    }
    
}
