package com.baidu.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.browser.core.util.UrlParamUtil;
import com.baidu.browser.explore.launcher.ExploreLauncher;
import com.baidu.browser.framework.BdFrameView;
import com.baidu.browser.framework.BdWindow;
import com.baidu.browser.webkit.ValueCallbackWrapper;
import com.baidu.browser.webpool.BdWebPoolView;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;

public final class BrowserFragment extends Fragment {

    private static BrowserFragment instance;

    private boolean shown = true;

    private BdFrameView frameView;

    private BrowserListener listener;

    private NetworkChangeReceiver networkReceiver;

    /**
     * Static, so every fragment shares it; launchExternal uses it to ignore a launch less than a
     * second after the last accepted one, e.g. a second tap 400 ms after the first is dropped.
     */
    public static long lastActionTime = 0;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK to the caller's own intent object, and turns a missing target or
     * a permission refusal into a short toast instead of an exception.
     */
    public static void startActivitySafely(Activity act, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(act, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(act, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the weburl, nativeurl and tjurl query parameters, URL-decoding each one that is
     * present. If nativeurl parses into an intent that resolves to an installed activity whose
     * package meets the optional minversion extra, that app is started and tjurl (or weburl when
     * tjurl is empty) is requested on a background thread; otherwise weburl loads in the current
     * window. URLDecoder.decode throws IllegalArgumentException on a bad escape, which
     * shouldOverrideUrlLoading catches.
     */
    private void openUrlFromParams(Context context, String url) {

        String weburl = UrlParamUtil.getUrlParam(url, "weburl");
        if (!TextUtils.isEmpty(weburl)) {
            weburl = URLDecoder.decode(weburl);
        }
        String nativeurl = UrlParamUtil.getUrlParam(url, "nativeurl");
        if (!TextUtils.isEmpty(nativeurl)) {
            nativeurl = URLDecoder.decode(nativeurl);
        }
        String tjurl = UrlParamUtil.getUrlParam(url, "tjurl");
        if (!TextUtils.isEmpty(tjurl)) {
            tjurl = URLDecoder.decode(tjurl);
        }
        final boolean debug = SearchBox.DEBUG;
        if (debug) {
            System.out.println("weburl : " + weburl);
            System.out.println("nativeurl : " + nativeurl);
            System.out.println("tjurl : " + tjurl);
        }

        Intent nativeIntent = null;
        if (!TextUtils.isEmpty(nativeurl)) {
            try {
                // URI_INTENT_SCHEME reads an intent: URI together with its extras; on a parse
                // failure nativeIntent stays null and the web fallback runs.
                nativeIntent = Intent.parseUri(nativeurl, Intent.URI_INTENT_SCHEME);
                // Requiring BROWSABLE and clearing any explicit component and selector means the
                // intent can only reach activities that accept browsable intents, matched by
                // action, data and package.
                nativeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                nativeIntent.setComponent(null);
                nativeIntent.setSelector(null);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        //小于最小版本不启动
        boolean appInstalled = false;
        if (nativeIntent != null) {
            String packageName = nativeIntent.getPackage();
            ResolveInfo appInfo = context.getPackageManager().resolveActivity(nativeIntent, 0);
            if (appInfo != null) {
                appInstalled = true;
                boolean meetMinVersion = true;
                // minversion comes from the intent's own extras; -1 or 0 turns the check off, and
                // it only applies when the intent names a package. E.g. minversion 120 against an
                // installed versionCode of 118 sets meetMinVersion false, so weburl is opened
                // instead.
                int minversion = nativeIntent.getIntExtra("minversion", -1);
                if (packageName != null && minversion > 0) {
                    PackageInfo pi = null;
                    try {
                        // If the package lookup fails, pi stays null and the version check passes,
                        // so the app is still started.
                        pi = context.getPackageManager().getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (pi != null && pi.versionCode < minversion) {
                        meetMinVersion = false;
                    }
                }
                appInstalled = meetMinVersion;
            }
        }
        if (appInstalled) {
            context.startActivity(nativeIntent);
            String opentjurl = null;
            if (!TextUtils.isEmpty(tjurl)) {
                opentjurl = tjurl;
            } else if (!TextUtils.isEmpty(weburl)) {
                opentjurl = weburl;
            }
            if (!TextUtils.isEmpty(opentjurl)) {
                // The request is a blocking HTTP call, so it runs on its own thread; its status
                // code is only printed when debug is set.
                Thread urlopenTasToRun = new Thread(new UrlOpenTask(this, context, opentjurl, debug), "browser-bds://openurl.tjurl");
                urlopenTasToRun.start();
            }
        } else {
            // When weburl is null nothing opens, though the caller still reports the link as
            // handled.
            if (weburl != null) {
                this.openUrl(weburl);
            }
        }
    }

    /**
     * Creates the frame view at most once per fragment: first looks it up in the activity by
     * bdframeview_id, and only when it is absent builds a new one and sets this fragment as its
     * web controller. A view found in the layout is used as it is. Must run while attached, since
     * it dereferences getActivity().
     */
    public void ensureFrameView() {
        if (frameView == null) {
            Activity activity = getActivity();
            frameView = (BdFrameView) activity.findViewById(R.id.bdframeview_id);
            if (frameView == null) {
                frameView = new BdFrameView(activity);
                frameView.setId(R.id.bdframeview_id);
                frameView.setWebController(this);
            }
        }
    }

    
    /**
     * This and the other listener forwarders below pass the event straight through and drop it
     * when no listener is set.
     */
    public void dispatchEvent(int event, Object object) {
        if (listener != null) {
            listener.onEvent(event, object);
        }
    }

    public void setListener(BrowserListener listener) {
        this.listener = listener;
    }

    public void onWebEvent(ValueCallbackWrapper w) {
        if (listener != null) {
            listener.onWebEvent(w);
        }
    }

    public void onWebEventData(ValueCallbackWrapper w, String data) {
        if (listener != null) {
            listener.onWebEventData(w, data);
        }
    }
    
    public void onWebEventDetail(ValueCallbackWrapper w, String type, String ext) {
        if (listener != null) {
            listener.onWebEventDetail(w, type, ext);
        }
    }

    /**
     * Loads into the current window through loadInCurrent, whereas loadUrl opens a new window.
     */
    public void openUrl(String url) {
        ensureFrameView();
        frameView.loadInCurrent(url);
    }

    public void onStringEvent(String name, String value) {
        if (listener != null) {
            listener.onStringEvent(name, value);
        }
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (listener != null) {
            listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
    
    /**
     * With force false the URL loads in the current window and is dropped if there is none; with
     * force true a new window is opened, with the current window, which may be null, passed to
     * openWindow.
     */
    public void loadUrlWithWindow(String data, boolean force) {
        ensureFrameView();
        BdWindow cur = frameView.getCurrentWindow();
        if (!force) {
            if (cur != null) {
                cur.loadUrl(data);
            }
        } else {
            frameView.openWindow(data, cur, false);
        }
    }
    
    /**
     * Returns false without consuming the key when the frame view was never created; it does not
     * create one.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return frameView != null && frameView.onKeyDown(keyCode, event);
    }
    
    public boolean shouldOverrideUrlLoading(BdWebPoolView view, String url) {
        if (url.startsWith("search://") || url.startsWith("addwidget://")) {
            String query;
            try {
                int pos = url.lastIndexOf("/");
                query = URLDecoder.decode(url.substring(pos + 1), "UTF-8");
            } catch (Exception e) {
                return true;
            }
            if (listener != null && query != null) {
                listener.onSearch(query);
            }
            return true;
        } else if (url.startsWith("bds://")) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if ("openurl".equals(host)) {
                try {
                    openUrlFromParams(getActivity(), url);
                } catch (IllegalArgumentException e) {
                    // A parameter with a malformed escape: the link is dropped.
                }
                return true;
            }
        } else if (url.contains("/appsearch/highdownload")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setPackage("com.baidu.appsearch");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // MATCH_DEFAULT_ONLY limits resolution to activities declaring CATEGORY_DEFAULT,
                // which startActivity also needs for an implicit intent.
                ResolveInfo appInfo = getActivity().getPackageManager().resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (appInfo == null) {
                    return false;
                } else {
                    try {
                        getActivity().startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        return false;
                    } catch (SecurityException e) {
                        return false;
                    }
                }
            } catch (URISyntaxException e) {
                return false;
            }

        }
        return false;
    }
    
    /**
     * Always opens a new window with no reference window instead of reusing the current one.
     */
    public void loadUrl(String url) {
        ensureFrameView();
        
        frameView.openWindow(url, null, false);
    }
    
    /**
     * Debounce: a call within 1000 ms of the last accepted launch is ignored, and the timestamp
     * moves only when a launch goes through.
     */
    public void launchExternal(String url, String title) {
        if (System.currentTimeMillis() - lastActionTime > 1000) {
            lastActionTime = System.currentTimeMillis();
            ExploreLauncher.launch(getActivity(), url, title);
        }
    }

    public void onDownloadComplete(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (listener != null) {
            listener.onDownloadComplete(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
    
    public void loadUrlInMode(String data, boolean night) {
        ensureFrameView();
        frameView.loadUrl(data, night);
    }
    
    public boolean canGoBack() {
        ensureFrameView();
        return frameView.canGoBack();
    }
    
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return frameView != null && frameView.onKeyUp(keyCode, event);
    }
    
    /**
     * Uses the text ClipboardManager, whose setText replaces the current clip, then confirms with
     * a toast; needs an attached activity.
     */
    public void copyToClipboard(String text) {
        Activity activity = getActivity();
        ClipboardManager clipboardManager = (ClipboardManager) activity
            .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
        Toast.makeText(activity, R.string.text_selection_ok_tip, Toast.LENGTH_SHORT).show();
      }
    
    public boolean isLoading() {
        ensureFrameView();
        return frameView.isLoading();
    }
    
    public Rect getVisibleRect() {
        ensureFrameView();
        return frameView.getWebViewRect();
    }
    
    public void navigateTo(String data) {
        if (listener != null) {
            listener.onNavigate(data);
        }
    }

    /**
     * Pushes the connectivity state to the web view of every open window; before the frame view
     * exists getHistoryList returns null and nothing happens.
     */
    void setNetworkAvailable(boolean available) {
        List windows = getHistoryList();
        if (windows != null) {
            for (int i = 0; i < windows.size(); i++) {
                ((BdWindow) windows.get(i)).getExploreView().getWebView().setNetworkAvailable(available);
            }
        }
    }

    /**
     * Returns null instead of creating the frame view, so callers must check for null.
     */
    public List getHistoryList() {
        return this.frameView != null ? this.frameView.getWindows() : null;
    }
    
    public BdWindow getCurrentWindow() {
        ensureFrameView();
        return frameView.getCurrentWindow();
    }
    
    public void refresh() {
        ensureFrameView();
        frameView.stopLoading();
    }
    
    public View getFrameView() {
        ensureFrameView();
        return frameView;
    }
    
    public void trimMemory() {
        if (frameView != null) {
            frameView.releaseWindows();
        }
    }
    
    /**
     * Besides stopping the load it also hides the search box; a no-op before the frame view
     * exists.
     */
    public void stopLoading() {
        if (frameView != null) {
            frameView.stopLoading();
            frameView.hideSearchBox();
        }
    }
    
    public void notifyFrameEvent() {
        if (listener != null) {
            listener.onFrameEvent();
        }
    }

    /**
     * Null when no listener is set.
     */
    public Message getPendingMessage() {
        return listener != null ? listener.getPendingMessage() : null;
    }

    public void notifyFinishEvent() {
        if (listener != null) {
            listener.onFinishEvent();
        }
    }
    
    /**
     * The frame view is created here so its state can be restored from the bundle, which is null
     * on a first creation and is passed through as it is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureFrameView();
        frameView.restoreState(savedInstanceState);
    }
    
    /**
     * Releases and clears every window before dropping the frame view reference, and resets the
     * static instance field.
     */
    @Override
    public void onDestroy() {
        getActivity();

        trimMemory();
        if (frameView != null) {
            frameView.clearAllWindows();
        }
        frameView = null;
        instance = null;
        super.onDestroy();
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (frameView != null) {
            frameView.releaseWindows();
        }

    }
    
    /**
     * Unregisters the receiver added in onResume and nulls it so the next onResume registers a
     * fresh one; the current window is paused before all windows.
     */
    @Override
    public void onPause() {
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (frameView != null) {
            frameView.pauseCurrentWindow();
            frameView.pauseAllWindows();
        }
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The null check keeps the receiver from being registered twice if onResume runs again
        // without a pause in between.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver(this);
            getActivity().registerReceiver(networkReceiver, filter);
        }
        ensureFrameView();
        if (frameView != null) {
            frameView.restoreToolbarState();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Relies on the frame view made in onCreate; it is not created lazily here.
        frameView.saveState(outState);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    

}
