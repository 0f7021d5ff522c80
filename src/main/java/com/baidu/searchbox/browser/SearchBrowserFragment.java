/*
 * Fragment that drives the app's search browser. It wraps a separately created fragment tagged
 * "Browser", reuses that fragment's frame view as its own, and registers itself as its listener so
 * it can react to load, download, upload, bookmark and key events. Intents reach it either through
 * the activity's intent on resume or through the static open helpers. They are parsed for display
 * text, voice suggestions, view links and search actions, then routed to a plain load, a
 * new-window load or a search. onAttach must find the browser fragment before onCreateView uses
 * it, and onActivityCreated binds the search box and buttons that onStart, onResume and the load
 * events use. Load progress swaps the refresh and cancel buttons and updates a bit-encoded status
 * in the application object.
 */
package com.baidu.searchbox.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.browser.BrowserFragment;
import com.baidu.browser.BrowserListener;
import com.baidu.browser.framework.FileChooser;
import com.baidu.browser.webkit.ValueCallbackWrapper;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.bookmark.CombinedBookmarkHistoryActivity;
import com.baidu.searchbox.bookmark.WebsiteInfo;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.prompt.PromptManager;
import com.baidu.searchbox.search.SearchManager;
import com.baidu.searchbox.service.CommonIntentService;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox.ui.PopupMenu;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SearchBrowserFragment extends Fragment implements BrowserListener {
    /**
     * Gates the debug and warning logs written while parsing intents.
     */
    private static final boolean DEBUG = SearchBox.GLOBAL_DEBUG;
    
    /**
     * Builds the browser action intent and restricts it to the search package with setPackage. A
     * null bundle yields an intent with no extras.
     */
    public static Intent createIntent(Bundle extras) {
        Intent it = new Intent("com.baidu.searchbox.action.BROWSER");
        if (extras != null) {
            it.putExtras(extras);
        }
        it.setPackage(SearchBox.getSearchPackage());
        return it;
    }

    /**
     * key_url is the extra that handleIntent reads as the address to load.
     */
    public static Intent createIntent(String url) {
        Bundle extras = new Bundle();
        extras.putString("key_url", url);
        return createIntent(extras);
    }
    
    /**
     * When the context is the main activity, the intent is handled in place by the fragment tagged
     * "SearchBrowser", and nothing happens if that fragment is absent. Any other context starts an
     * activity with the intent.
     */
    public static void openInFragment(Context context, Bundle extras) {
        Intent it = createIntent(extras);
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            SearchBrowserFragment br = (SearchBrowserFragment) activity
                    .getSupportFragmentManager().findFragmentByTag(
                            "SearchBrowser");
            if (br != null) {
                br.handleIntent(it);
            }
        }
        else {
            context.startActivity(it);
        }
    }
    
    public static void openUrl(Context context, String url) {
        Bundle extras = new Bundle();
        extras.putString("key_url", url);
        openInFragment(context, extras);
    }
    
    /**
     * key_user_input makes parseIntent treat the request as a search and put the text into the
     * search box.
     */
    public static void openUrlWithInput(Context context, String url, String txt) {
        Bundle extras = new Bundle();
        extras.putString("key_url", url);
        extras.putString("key_user_input", txt);
        openInFragment(context, extras);
    }
    
    /**
     * With the new-window flag set, handleIntent sends the URL to openNewWindow unless the intent
     * also came from home.
     */
    public static void openUrlNewWindow(Context context, String url) {
        Bundle extras = new Bundle();
        extras.putString("key_url", url);
        extras.putBoolean("EXTRA_URL_NEW_WINDOW", true);
        openInFragment(context, extras);
    }

    /**
     * Set in onAttach. It is package-visible because BrowserHandler reads it for clipboard, toast
     * and download calls.
     */
    Activity activity;
    private FloatSearchBoxLayout searchBoxLayout = null;
    private ImageView refreshButton;
    private ImageView cancelButton;
    private EditText searchEditText;

    /**
     * Set in onDestroy so that reset and updateSearchBoxState stop touching the browser fragment.
     * It is cleared again in onActivityCreated.
     */
    private boolean destroyed = false;;

    private SearchBox searchBox;
    /**
     * Looked up in onAttach, never created here. It must already be registered under the "Browser"
     * tag, or setListener in onAttach throws a NullPointerException.
     */
    BrowserFragment browserFragment;
    private PopupMenu menu;
    private PopupMenu guideMenu;

    /**
     * Replaced on each accept-type upload request. onActivityResult forwards request codes 2 and 4
     * to it.
     */
    private FileChooser fileChooser;

    /**
     * Callback of the pending plain upload. At most one is held, because onWebEvent ignores new
     * requests while it is set; it is cleared once a result is delivered.
     */
    private ValueCallbackWrapper uploadCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        destroyed = false;
        searchBoxLayout = (FloatSearchBoxLayout) activity
                .findViewById(R.id.float_MainRoot);
        searchEditText = (EditText) searchBoxLayout
                .findViewById(R.id.SearchTextInput);
        CookieManager.getInstance().removeSessionCookie();
        refreshButton = (ImageView) activity.findViewById(R.id.browser_refresh);
        cancelButton = (ImageView) activity.findViewById(R.id.browser_cancel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent it) {
        switch (requestCode) {
        case 1:
            if (uploadCallback != null) {
                Uri result = (it == null || resultCode != Activity.RESULT_OK) ? null : it.getData();
                uploadCallback.deliver(result);
                uploadCallback = null;
            }
            break;
        // Codes 2 and 4 go to the file chooser; any other request code is ignored.
        case 2: // fall through
        case 4:
            if (fileChooser != null) {
                fileChooser.handleResult(resultCode, it);
            }
            break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        searchBox = (SearchBox) activity.getApplication();
        browserFragment = (BrowserFragment) getFragmentManager()
                .findFragmentByTag("Browser");

        browserFragment.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = getView();
        if (v == null) {
            v = browserFragment.getFrameView();
            ViewGroup vg = (ViewGroup) v.getParent();
            if (vg != null) {
                vg.removeView(v);
            }
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (uploadCallback != null) {
            uploadCallback.deliver(null);
            uploadCallback = null;
        }

        if (fileChooser != null && !fileChooser.isFinished()) {
            fileChooser.handleResult(Activity.RESULT_CANCELED, null);
            fileChooser = null;
        }
    }

    @Override
    public void onLowMemory() {
        // Nothing to release here.
    }

    @Override
    public void onPause() {
        boolean active = isActive();
        super.onPause();
        if (active) {
            CookieSyncManager.getInstance().stopSync();
            WebView.disablePlatformNotifications();
        }
        if (guideMenu != null) {
            guideMenu.dismiss();
        }
        if (menu != null) {
            menu.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent it = activity.getIntent();
        if (it != null) {
            if (it.getBooleanExtra(toString(), true)) {                
            	handleIntent(it);
                it.putExtra(toString(), false);
            }
        }
        searchBoxLayout.setSearchMode(3);
        // Restarts the notifications and cookie sync that onPause stops, this time without an
        // isActive check.
        WebView.enablePlatformNotifications();
        CookieSyncManager.getInstance().startSync();

        searchBoxLayout.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        searchBoxLayout.setSearchClickListener(new BrowserClickListener(this));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the web search URL for the query from the intent's search_source extra, then removes
     * that extra so it applies to one search only. The result is null for an empty query, and also
     * when building throws, because the exception is only printed.
     */
    private String resolveSearchSource(Activity activity, String query) {
        String source = null;
        if (!TextUtils.isEmpty(query)) {
            try {
                source = SearchManager.buildWebSearchUrl(activity, query, activity.getIntent()
                        .getStringExtra("search_source"));
                activity.getIntent().removeExtra("search_source");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return source;
    }

    /**
     * An intent relaunched from history is not reprocessed; only its GridViewScrolledDown extra is
     * set to false.
     */
    private void handleIntent(Intent it) {
        if ((it.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            it.putExtra("GridViewScrolledDown", false);
            return;
        }

        IntentParseResult ret = new IntentParseResult(this);
        parseIntent(it, ret);

        // A search detected during parsing overrides the caller's is_search_request extra.
        boolean searchRequest = false;
        if (ret.searchRequest) {
            searchRequest = true;
        } else {
            searchRequest = isSearchRequest(it);
        }

        // Read after parseIntent, because parsing rewrites key_url for view and search actions.
        String url = it.getStringExtra("key_url");

        boolean urlFromHome = it.getBooleanExtra("EXTRA_URL_FROM_HOME", false);
        boolean urlFromBrowser = it.getBooleanExtra("key_is_from_browser",
                false);
        boolean newWindow = it.getBooleanExtra("EXTRA_URL_NEW_WINDOW",
                false);
        // Routing order: home links load directly and honour the new-window flag, other new-window
        // requests go to openNewWindow, and everything else goes through loadOrSearch.
        if (urlFromHome) {
            loadUrl(url, newWindow);
        } else if (newWindow) {
        	openNewWindow(url);
        } else {
            loadOrSearch(searchRequest, url, urlFromBrowser);
        }
        // Removing key_url means the same URL is not loaded again if this intent is handled a
        // second time.
        it.removeExtra("key_url");

        updateSearchBoxState();
    }

    /**
     * Works out the text to show in the search box and the voice suggestions, and rewrites key_url
     * for view and search actions. Consumed extras are removed so they take effect once. The
     * search flag and search type are written to ret.
     */
    private void parseIntent(Intent it, IntentParseResult ret) {
        String display = null;
        String[] suggestions = null;

        // key_value is URL-decoded as UTF-8. If decoding fails, the raw text is kept and only a
        // debug warning is logged.
        display = it.getStringExtra("key_value");
        if (!TextUtils.isEmpty(display)) {
            try {
                display = IoUtils.decodeString(display, false, "UTF-8");
            } catch (Exception e) {
                if (DEBUG) {
                    Log.w("SearchBrowser", "[" + display
                            + "] can not decoded!!");
                }
            }
            it.removeExtra("key_value");
        }

        String action = it.getAction();

        if (DEBUG) {
            Log.d("SearchBrowser", "initFromIntent, action: " + action);
        }

        // For the browser action, the first voice suggestion, if present, replaces the display
        // text.
        if (TextUtils.equals("com.baidu.searchbox.action.BROWSER", action)) {
            suggestions = it.getStringArrayExtra("key_voice_suggestions");
            if (suggestions != null && suggestions.length > 0) {
                display = suggestions[0];
                it.removeExtra("key_voice_suggestions");
            }
        } else if (TextUtils.equals("com.baidu.searchbox.action.VIEW", action)) {
            // For the view action, the data URI becomes key_url. If its scheme is javascript or
            // file, key_url is set to null and the later routing loads nothing.
            String data = it.getDataString();
            if (!isViewableScheme(it.getData())) {
                data = null;
            }
            it.putExtra("key_url", data);
            // A push launch carrying msg_id starts the cache-clear service with all the intent's
            // extras. It also logs type, sub type and message id, with -1 for any that is missing,
            // and then removes msg_id so this runs only once.
            if (it.hasExtra("msg_id")) {
                Intent intent = new Intent(
                        "com.baidu.searchbox.action.common.PUSH_CACHE_CLEAR");
                intent.setClassName(this.activity.getPackageName(),
                        CommonIntentService.class.getName());
                intent.putExtras(it);
                this.activity.startService(intent);
                int type = it.getIntExtra("type", -1);
                int subType = it.getIntExtra("sub_type", -1);
                String msgId = it.getStringExtra("msg_id");
                List<String> params = new ArrayList<String>();
                params.add(String.valueOf(type));
                params.add(String.valueOf(subType));
                if (TextUtils.isEmpty(msgId)) {
                    params.add("-1");
                } else {
                    params.add(msgId);
                }

                StatisticsLogger.logEvent(this.activity,
                        "012302",
                        params);
                it.removeExtra("msg_id");
            }
        } else if (TextUtils.equals("com.baidu.searchbox.action.VOICE_SEARCH_RESULTS",
                action) || TextUtils.equals("com.baidu.searchbox.action.SEARCH", action)) {
            if (TextUtils.equals("com.baidu.searchbox.action.VOICE_SEARCH_RESULTS", action)) {
                suggestions = it.getStringArrayExtra("key_voice_suggestions");
                if (suggestions != null && suggestions.length > 0) {
                    display = suggestions[0];
                }
            }

            String type = it.getStringExtra("SEARCH_TYPE_NAME");

            String search_source = null;
            search_source = resolveSearchSource(activity, display);
            it.putExtra("key_url", search_source);

            if (!TextUtils.isEmpty(display))
                SearchManager.addWebSearchHistory(display, activity);

            // Clearing the action means a later pass over the same intent takes none of these
            // branches. The request is flagged as a search of the given type.
            it.setAction("");
            ret.searchRequest = true;
            ret.searchType = type;
        }

        // A non-empty key_user_input overrides all other display text and forces a search request.
        String word = it.getStringExtra("key_user_input");
        if (!TextUtils.isEmpty(word)) {
            ret.searchRequest = true;
            display = word;
        }

        // Suggestions are set even when null, which replaces any earlier list. Display text is set
        // only when it is non-null.
        if (searchBoxLayout != null) {
            if (display != null) {
                searchBoxLayout.setInputText(display);
            }
            searchBoxLayout.setSuggestions(suggestions);
        }
    }

    /**
     * A missing URI or scheme counts as viewable. Otherwise the scheme is trimmed and compared
     * case-insensitively, so for example "File" is refused just like "file".
     */
    private static boolean isViewableScheme(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return true;
        }
        String scheme = uri.getScheme().trim();
        return !"javascript".equalsIgnoreCase(scheme)
                && !"file".equalsIgnoreCase(scheme);
    }

    /**
     * A null URL is ignored. Otherwise the browser is refreshed before the URL loads in the
     * current window or a new one.
     */
    private void loadUrl(String url, boolean newWindow) {
        if (url != null) {
            browserFragment.refresh();
            browserFragment.loadUrlWithWindow(url, newWindow);
        }
    }
  
    /**
     * Shows only the cancel button while loading and only the refresh button otherwise. If the
     * button being hidden had focus, focus moves to the one being shown. Nothing changes when the
     * correct button is already visible.
     */
    private void toggleRefreshCancel(boolean loading) {
        View focus = null;
        ImageView r = refreshButton;
        ImageView c = cancelButton;

        if (loading) {
            if (c.getVisibility() != View.VISIBLE) {
                if (r.isFocused()) {
                    focus = c;
                }
                r.clearFocus();
                r.setVisibility(View.GONE);
                c.setVisibility(View.VISIBLE);
            }
        } else {
            if (r.getVisibility() != View.VISIBLE) {
                if (c.isFocused()) {
                    focus = r;
                }
                c.clearFocus();
                c.setVisibility(View.GONE);
                r.setVisibility(View.VISIBLE);
            }
        }

        if (focus != null) {
            focus.requestFocus();
        }
    }

    /**
     * Search URLs go to loadUrlInMode together with the from-browser flag. Plain URLs refresh the
     * browser and are opened. A null URL does nothing.
     */
    private void loadOrSearch(boolean searchRequest, String url,
            boolean urlFromBrowser) {
        if (url != null) {
            if (searchRequest) {
                browserFragment.loadUrlInMode(url, urlFromBrowser);
            } else {
                browserFragment.refresh();
                browserFragment.openUrl(url);
            }
        }
    }

    private boolean isSearchRequest(Intent it) {
        return it.getBooleanExtra("is_search_request", false);
    }

    /**
     * Null or empty URLs are skipped. Otherwise the browser is refreshed and the URL goes to the
     * browser fragment's single-argument loadUrl.
     */
    private void openNewWindow(String url) {
        if (!TextUtils.isEmpty(url)) {
        	browserFragment.refresh();
            browserFragment.loadUrl(url);
		}
    }

    /**
     * Returns the BrowserHandler that getPendingMessage also builds messages from.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Both checks run independently. Event 1 refreshes the location and shows the cancel button;
     * event 2 checks the login and shows the refresh button again.
     */
    @Override
    public void onEvent(int type, Object o) {
        if (type == 1) {
            LocationManager.getInstance(this.activity).refresh();
            toggleRefreshCancel(true);
        }

        if (type == 2) {
            LoginManager.getInstance(this.activity).checkLogin();
            toggleRefreshCancel(false);
        }
    }

    void openFileChooser(ValueCallback uploadFile) {
    }

    void openFileChooser(ValueCallback uploadFile,
            String acceptType) {
    }

    void openFileChooser(ValueCallback uploadFile,
            String acceptType, String capture) {
    }

    /**
     * The search key opens the search activity and is consumed. Back goes to the search box first,
     * and only if the search box does not consume it, to the browser fragment. Other keys return
     * false.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            startSearchActivity();
            handled = true;
            break;
        case KeyEvent.KEYCODE_BACK:
            if (!handled) {
                handled = this.searchBoxLayout.dispatchKeyEvent(event);
            }

            if (!handled) {
                handled = browserFragment.handleKeyDown(keyCode, event);
            }
            break;
        }

        return handled;
    }

    /**
     * On menu key-up the event goes to the browser fragment and any open menus are closed. Closing
     * the main menu also dismisses prompts, and closing the guide menu writes the widget guide
     * preference. Other keys return false.
     */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            handled = handled
                    || browserFragment.handleKeyUp(keyCode, event);
            if (menu != null) {
                menu.dismiss();
                menu = null;
                PromptManager.getInstance(activity).dismiss();
            }
            if (guideMenu != null) {
                guideMenu.dismiss();
                disableWidgetGuide();
            }
        }
        return handled;
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing search activity forward instead of
     * stacking a new one.
     */
    private void startSearchActivity() {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Returns early once the fragment is destroyed. Example: loading with back history gives 1 | 2
     * = 3, loading alone gives 1, and idle with no history gives 0.
     */
    private void updateSearchBoxState() {
        if (destroyed) {
            return;
        }

        boolean loading = browserFragment.isLoading();
        boolean canHistoryBack = browserFragment.canGoBack();
        // bit 0: page loading, bit 1: history can go back
        int status = 0;
        if (loading) {
            status |= 1;
        }

        if (canHistoryBack) {
            status |= 2;
        }

        searchBox.setActiveCount(status);
    }

    /**
     * Runs on search box clicks. Unless the fragment is destroyed, it refreshes the browser,
     * publishes the status again and shows the refresh button.
     */
    public void reset() {
        if (!destroyed) {
            browserFragment.refresh();
            updateSearchBoxState();
            toggleRefreshCancel(false);
        }
    }

    /**
     * onPause uses this to decide whether to stop cookie sync and platform notifications.
     */
    public boolean isActive() {
        return isResumed() && isVisible();
    }

    /**
     * Empty text is ignored. Otherwise a web search starts, tagged with the main box text source.
     */
    @Override
    public void onSearch(String text) {
        if (!TextUtils.isEmpty(text)) {
            SearchManager.startWebSearch(activity, text,
                    "app_mainbox_txt");
        }
    }

    /**
     * Created together with the fragment and bound to it, so every handled message acts on this
     * instance.
     */
    Handler handler = new BrowserHandler(this);

    /**
     * Returns a code 103 (copy to clipboard) message with no data. BrowserHandler acts on it only
     * once a "url" entry is in its data bundle.
     */
    @Override
    public Message getPendingMessage() {
        return getHandler().obtainMessage(103, 0,
                0, null);
    }
    
    final String buildSearchUrl(String url) {
        return "http://m.baidu.com/s?tn=zbios&pu=sz%401320_480&bd_page_type=1&word=" + url.substring(url.lastIndexOf("/") + 1);
    }
    
    /**
     * Takes the text after the last slash as the search word. It builds the same search address as
     * buildSearchUrl and opens it through openInFragment, marked as a default search.
     */
    final void searchWord(String url) {
        String word = url.substring(url.lastIndexOf("/") + 1);
        if (!TextUtils.isEmpty(url)) {
            try {
                URLDecoder.decode(word, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.w("DingManagerWebViewClient", e.toString());
            } catch (IllegalArgumentException e) {
                Log.w("DingManagerWebViewClient", e.toString());
            }
            Bundle extras = new Bundle();
            extras.putString("key_url", "http://m.baidu.com/s?tn=zbios&pu=sz%401320_480&bd_page_type=1&word=" + word);
            // parseIntent URL-decodes key_value, so the search box shows the decoded word while
            // the URL keeps the raw one.
            extras.putString("key_value", word);
            extras.putBoolean("is_default_search", true);
            openInFragment(activity, extras);
        }
    }
    
    /**
     * Writes false under widget_guide_notify_home in the private "settings" preferences (mode 0).
     * commit writes synchronously on the calling thread.
     */
    private void disableWidgetGuide(){
        SharedPreferences prefs = activity.getSharedPreferences("settings",
                0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(
                "widget_guide_notify_home",
                false);
        editor.commit();
    }
    
    @Override
    public void onFinishEvent() {
        if (menu != null) {
            menu.dismiss();
            menu = null;
            PromptManager.getInstance(activity).dismiss();
        }
        
        if (guideMenu != null) {
            guideMenu.dismiss();
            guideMenu = null;
            disableWidgetGuide();
        }
    }

    @Override
    public void onFrameEvent() {
        ((MainActivity) activity).handleBrowserEvent();
    }

    @Override
    public void onWebEvent(ValueCallbackWrapper target) {
        if (uploadCallback == null) {
            uploadCallback = target;
            Intent it = new Intent(Intent.ACTION_GET_CONTENT);
            it.addCategory(Intent.CATEGORY_OPENABLE);
            it.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(it,
                    activity.getString(R.string.choose_upload)), 1);
        }
    }

    @Override
    public void onWebEventData(ValueCallbackWrapper target, String acceptType) {
        fileChooser = new FileChooser(getActivity());
        fileChooser.showChooser(target, acceptType, null);
    }

    @Override
    public void onWebEventDetail(ValueCallbackWrapper uploadFile, String acceptTypes, String capture) {
        fileChooser = new FileChooser(getActivity());
        fileChooser.showChooser(uploadFile, acceptTypes, capture);        
    }

    @Override
    public void onStringEvent(String title, String url) {
        Intent it = new Intent();
        it.setClass(activity, CombinedBookmarkHistoryActivity.class);

        WebsiteInfo info = new WebsiteInfo();
        info.title = TextUtils.isEmpty(title) ? url : title;
        info.setUrl(url);
        it.putExtra("website_info", info);

        BrowserFragment.startActivitySafely(activity, it);        
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDescription, String mimetype, long contentLength) {
        BrowserSettings.startDownload(activity, url, userAgent, contentDescription, mimetype, contentLength);
    }

    @Override
    public void onNavigate(String url) {
        if (!TextUtils.isEmpty(url)) {
            SearchManager.startWebSearch(activity, url, "app_mainbox_txt");
        }
    }

    @Override
    public void onDownloadComplete(String url, String userAgent,
            String contentDescription, String mimetype, long contentLength) {
        BrowserSettings.queueDownload(activity, url, userAgent, contentDescription, mimetype, contentLength);
    }
}
