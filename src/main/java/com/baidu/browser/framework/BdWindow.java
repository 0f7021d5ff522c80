package com.baidu.browser.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.browser.explore.BdExploreListener;
import com.baidu.browser.explore.BdExploreView;
import com.baidu.browser.webkit.BdGeolocationPermissionsPrompt;
import com.baidu.browser.webkit.WebViewTransportWrapper;
import com.baidu.browser.webpool.BdWebPoolView;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ViewRegistry;
import com.baidu.searchbox.intelligentcard.CardInfo;
import com.baidu.searchbox.intelligentcard.CardManager;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.video.VideoPlayerActivity;
import com.baidu.searchbox.video.VideoTrigger;
import com.baidu.searchbox_zte.R;

/**
 * One browser window (tab): a web page view, or the home view while the window is at home, with
 * its own history, title, progress and search box state.
 */
public class BdWindow extends RelativeLayout {
    static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = "BdWindow";
    static final String HOME_URL = "file:///android_asset/htmls/home.html";

    BdFrameView frameView;
    boolean homePage = true;
    String title;
    String currentUrl;
    int progress;
    boolean loading;
    int scrollCount;
    int scrollStep;
    View contentView;
    Handler handler = new WindowMessageHandler(this);
    LoadingHelper loadingHelper;
    SearchBoxStateInfo urlStore;
    BdExploreListener browserCallbacks;
    VideoHandler videoHandler;
    CardInfo cardInfo;
    ImageView dingButton;
    TextView dingText;

    private final BdExploreView exploreView;
    private final BdGeolocationPermissionsPrompt geolocationPrompt;
    private int position;
    private long lastActiveTime;
    private BdWindow parentWindow;
    private String pendingUrl;
    private String selectedUrl;
    private boolean selectingText;
    private boolean withSearchBox = true;

    public BdWindow(Context context) {
        super(context);
        urlStore = new SearchBoxStateInfo(context);
        videoHandler = new VideoHandler(this);

        exploreView = new BdExploreView(context);
        exploreView.setWebPoolViewClient(new WindowPageListener(this));
        exploreView.setWebPoolChromeClient(new WindowBrowserCallbacks(this));
        exploreView.setDownloadListener(new WindowDownloadListener(this));
        exploreView.addJavascriptInterface(new JavaScriptInterface(this), "bd_browser");
        exploreView.getWebView().setOnLongClickListener(new PageLongClickListener(this));
        addView(exploreView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingHelper = new LoadingHelper(this);

        LinearLayout dingBar = new LinearLayout(context);
        dingBar.setGravity(Gravity.CENTER_VERTICAL);
        dingButton = new ImageView(context);
        dingButton.setImageResource(android.R.drawable.ic_menu_add);
        dingButton.setTag("NO_CLICK");
        dingButton.setVisibility(View.GONE);
        dingButton.setOnClickListener(new DingClickListener(this));
        dingText = new TextView(context);
        dingText.setTextColor(0xFF333333);
        dingText.setVisibility(View.GONE);
        dingText.setOnClickListener(new DingProxyClickListener(this));
        dingBar.addView(dingButton);
        dingBar.addView(dingText);
        RelativeLayout.LayoutParams dingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dingParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        dingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(dingBar, dingParams);

        geolocationPrompt = new BdGeolocationPermissionsPrompt(context);
        RelativeLayout.LayoutParams promptParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        promptParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(geolocationPrompt, promptParams);

        scrollStep = context.getResources().getDimensionPixelSize(R.dimen.float_searchbox_height);
        VideoTrigger.attach(this);
    }

    // ---- list bookkeeping

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setLastActiveTime(long time) {
        lastActiveTime = time;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * A window at home with nothing waiting to load can be reused for a new one.
     */
    public boolean isBlank() {
        return homePage && pendingUrl == null && !exploreView.canGoBack();
    }

    public BdWindow getParentWindow() {
        return parentWindow;
    }

    public void setParentWindow(BdWindow parent) {
        parentWindow = parent;
    }

    public void setFrameView(BdFrameView frameView) {
        this.frameView = frameView;
    }

    public View getContentView() {
        return contentView != null ? contentView : exploreView;
    }

    public BdExploreView getExploreView() {
        return exploreView;
    }

    public void setExploreListener(BdExploreListener listener) {
        browserCallbacks = listener;
    }

    public BdGeolocationPermissionsPrompt getGeolocationHandler() {
        return geolocationPrompt;
    }

    // ---- state

    /**
     * A new window starts at the bundled home page, so its first page goes back to home.
     */
    public void initialize() {
        loadUrl(HOME_URL);
    }

    private String stateKey() {
        return "WINDOW_" + position;
    }

    public void saveState(Bundle outState) {
        Bundle state = new Bundle();
        exploreView.saveState(state);
        state.putBoolean("home", homePage);
        state.putString("url", currentUrl);
        state.putString("title", title);
        state.putString("pending", pendingUrl);
        outState.putBundle(stateKey(), state);
    }

    public void restoreState(Bundle savedState) {
        Bundle state = savedState.getBundle(stateKey());
        if (state == null) {
            initialize();
            return;
        }
        exploreView.restoreState(state);
        currentUrl = state.getString("url");
        title = state.getString("title");
        pendingUrl = state.getString("pending");
        if (state.getBoolean("home", true)) {
            showHomePage();
        } else {
            showWebPage();
        }
    }

    public SearchBoxStateInfo getSearchBoxState() {
        return urlStore;
    }

    public void setSearchBoxState(SearchBoxStateInfo state) {
        if (state != null && state != urlStore) {
            urlStore.copyFrom(state);
        }
    }

    public boolean hasSearchBox() {
        return !homePage && withSearchBox;
    }

    // ---- lifecycle

    public void onShow() {
        if (homePage) {
            showHomePage();
            post(new ShowWindowTask(this));
        }
        refreshState();
        loadPendingUrl();
    }

    public void pause() {
        exploreView.getWebView().pauseTimers();
    }

    public void onPause() {
        exploreView.onPause();
        if (frameView == null || frameView.getCurrentWindow() != this) {
            exploreView.stopLoading();
        }
    }

    /**
     * Brings the window back after a pause or a switch: the page runs again and the search box
     * shows this window's state.
     */
    public void refreshState() {
        exploreView.onResume();
        exploreView.getWebView().resumeTimers();
        if (frameView != null) {
            frameView.syncSearchBoxState(this);
        }
    }

    @SuppressWarnings("deprecation")
    public void release() {
        if (frameView == null || frameView.getCurrentWindow() != this) {
            exploreView.getWebView().freeMemory();
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (contentView != null && contentView.getParent() == this) {
            removeView(contentView);
        }
        contentView = null;
        exploreView.destroy();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    // ---- home and page

    public boolean isHome() {
        return homePage;
    }

    public boolean isHomePage() {
        return homePage;
    }

    /**
     * Shows the app's home view in place of the page. There is one home view, so it moves into
     * whichever window is at home and shown.
     */
    public void showHomePage() {
        homePage = true;
        title = null;
        showView(ViewRegistry.getHomeView(getContext()));
    }

    public void showWebPage() {
        homePage = false;
        showView((View) null);
    }

    /**
     * Shows the given view (kept as the content view) while at home, else the page. null keeps the
     * current content view.
     */
    void showView(View view) {
        if (view != null && view != contentView) {
            if (contentView != null && contentView.getParent() == this) {
                removeView(contentView);
            }
            contentView = view;
        }
        if (homePage && contentView != null) {
            if (contentView.getParent() != this) {
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                addView(contentView, 1, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            contentView.setVisibility(View.VISIBLE);
            exploreView.setVisibility(View.GONE);
        } else {
            if (contentView != null && contentView.getParent() == this) {
                removeView(contentView);
            }
            exploreView.setVisibility(View.VISIBLE);
        }
    }

    void scrollContentBy(int x, int y) {
        getContentView().scrollBy(x, y);
    }

    void scrollContentTo(int x, int y) {
        getContentView().scrollTo(x, y);
    }

    void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Shows the ding bar that subscribes the card of this page.
     */
    void setDataInView(CardInfo card, View view) {
        cardInfo = card;
        if (card == null) {
            dingButton.setVisibility(View.GONE);
            dingText.setVisibility(View.GONE);
            return;
        }
        boolean added = CardManager.getInstance(getContext()).hasCard(card.getCardId());
        dingText.setText(added ? getContext().getString(R.string.ding_added) : card.getTitle());
        if (added) {
            dingButton.setImageResource(R.drawable.ding_added);
            dingButton.setTag("CLICKED");
        } else {
            dingButton.setImageResource(android.R.drawable.ic_menu_add);
            dingButton.setTag("NO_CLICK");
        }
        dingButton.setVisibility(View.VISIBLE);
        dingText.setVisibility(View.VISIBLE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    void resetLoadingState() {
        loadingHelper.hide();
        handler.removeMessages(105);
        handler.removeMessages(106);
        scrollCount = 0;
    }

    // ---- loading

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("javascript:")) {
            runJavascript(url);
            return;
        }
        currentUrl = url;
        if (HOME_URL.equals(url)) {
            showHomePage();
        } else {
            if (homePage) {
                showWebPage();
            }
            loading = true;
            progress = 10;
            loadingHelper.show();
        }
        exploreView.loadUrl(url);
        if (frameView != null) {
            frameView.updateNavigationButtons(this);
        }
    }

    public void loadUrl(String url, boolean withSearchBox) {
        this.withSearchBox = withSearchBox;
        loadUrl(url);
    }

    /**
     * The URL loads when the window is shown; a window already shown loads it right after the
     * current switch.
     */
    public void setPendingUrl(String url) {
        pendingUrl = url;
        currentUrl = url;
        if (frameView != null && frameView.getCurrentWindow() == this) {
            post(new PendingLoadTask(this));
        }
    }

    void loadPendingUrl() {
        if (pendingUrl != null) {
            String url = pendingUrl;
            pendingUrl = null;
            loadUrl(url);
        }
    }

    public String getLoadedUrl() {
        return currentUrl;
    }

    public String getUrl() {
        String url = exploreView.getUrl();
        return url != null ? url : currentUrl;
    }

    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        String pageTitle = exploreView.getTitle();
        return !TextUtils.isEmpty(pageTitle) ? pageTitle : getUrl();
    }

    public String getUserAgent() {
        return exploreView.getSettings().getUserAgentString();
    }

    /**
     * Loads the page again with the platform's own user agent.
     */
    public void reloadWithUa() {
        exploreView.getSettings().setUserAgentString(null);
        exploreView.reload();
    }

    public boolean canGoBack() {
        return exploreView.canGoBack();
    }

    public void goBack() {
        exploreView.goBack();
    }

    public boolean canGoForward() {
        return exploreView.canGoForward();
    }

    public void goForward() {
        exploreView.goForward();
    }

    public void reload() {
        if (!homePage) {
            exploreView.reload();
        }
    }

    public void refresh() {
        if (!homePage) {
            loading = true;
            exploreView.reload();
        }
    }

    public void stopLoading() {
        exploreView.stopLoading();
        loading = false;
        progress = 0;
        loadingHelper.hide();
    }

    void loadJavascript(String script) {
        runJavascript(script);
    }

    void runJavascript(String script) {
        String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        exploreView.getWebView().evaluateJavascript(js, null);
    }

    boolean handleUrlLoading(BdWebPoolView webview, String url) {
        return frameView != null && frameView.getWebController() != null
                && frameView.getWebController().shouldOverrideUrlLoading(webview, url);
    }

    /**
     * Answers a page's popup request with this window's page view.
     */
    void handleNewWindow(Message resultMsg, WebViewTransportWrapper transport) {
        transport.setWebView(exploreView.getWebView());
        resultMsg.sendToTarget();
    }

    // ---- long press

    /**
     * Picks the overlay menu for what was pressed: link, image, image link, else text.
     */
    boolean onPageLongClick() {
        if (selectingText || frameView == null) {
            return false;
        }
        WebView.HitTestResult result = exploreView.getWebView().getHitTestResult();
        int type = result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
        selectedUrl = result == null ? null : result.getExtra();
        switch (type) {
        case WebView.HitTestResult.SRC_ANCHOR_TYPE:
        case WebView.HitTestResult.ANCHOR_TYPE:
            frameView.showPageMenu();
            return true;
        case WebView.HitTestResult.IMAGE_TYPE:
            frameView.showImageMenu();
            return true;
        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
            frameView.showImageLinkMenu();
            return true;
        case WebView.HitTestResult.EDIT_TEXT_TYPE:
            return false;
        default:
            frameView.showSelectTextMenu();
            return true;
        }
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }

    public void openSelectedLink() {
        if (selectedUrl != null) {
            loadUrl(selectedUrl);
        }
    }

    /**
     * Starts the page's own text selection, as a long press without the menu would.
     */
    public void selectText() {
        selectingText = true;
        try {
            exploreView.getWebView().performLongClick();
        } finally {
            selectingText = false;
        }
    }

    /**
     * Fills the message with the focused link ("url", "title", "src") and sends it.
     */
    public void handleMessage(Message msg) {
        exploreView.getWebView().requestFocusNodeHref(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            if (frameView != null) {
                frameView.updateNavigationButtons(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- multi window

    /**
     * Draws the window into a bitmap of the given size; the window is scaled to the width.
     */
    public Bitmap captureSnapshot(int width, int height, boolean whiteBackground) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        if (whiteBackground) {
            canvas.drawColor(0xFFFFFFFF);
        }
        if (getWidth() > 0) {
            float scale = (float) width / getWidth();
            canvas.scale(scale, scale);
            draw(canvas);
        }
        return bitmap;
    }

    /**
     * Calls from the page's script. They arrive on a binder thread and run on the main thread.
     */
    public static class JavaScriptInterface {
        final BdWindow window;

        JavaScriptInterface(BdWindow window) {
            this.window = window;
        }

        @JavascriptInterface
        public void loadUrl(String url) {
            window.post(new JsLoadUrlTask(this, url));
        }

        @JavascriptInterface
        public void openUrl(String url, String source) {
            window.post(new JsOpenUrlTask(this, url, source));
        }

        @JavascriptInterface
        public void showHelpToast() {
            window.post(new JsShowHelpToastTask(this));
        }

        /**
         * The page's image-list script (getImageList) hands over the page's images, a JSON array
         * of their URLs, and the one the user picked; they open in the image viewer.
         */
        @JavascriptInterface
        public void showImageList(String images, int index) {
            window.post(new JsShowImageListTask(this, images, index));
        }
    }

    static class PendingLoadTask implements Runnable {
        final BdWindow window;

        PendingLoadTask(BdWindow window) {
            this.window = window;
        }

        @Override
        public void run() {
            window.loadPendingUrl();
        }
    }

    static class PageLongClickListener implements View.OnLongClickListener {
        final BdWindow window;

        PageLongClickListener(BdWindow window) {
            this.window = window;
        }

        @Override
        public boolean onLongClick(View v) {
            return window.onPageLongClick();
        }
    }

    /**
     * A spinner over the page from the moment a load is asked for until the page starts.
     */
    static class LoadingHelper {
        final BdWindow window;
        private ProgressBar spinner;

        LoadingHelper(BdWindow window) {
            this.window = window;
        }

        void show() {
            if (spinner == null) {
                spinner = new ProgressBar(window.getContext());
                spinner.setIndeterminate(true);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                window.addView(spinner, params);
            }
            spinner.setVisibility(View.VISIBLE);
        }

        void hide() {
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A download that is a video is played instead of saved.
     */
    static class VideoHandler {
        final BdWindow window;

        VideoHandler(BdWindow window) {
            this.window = window;
        }

        boolean openVideoOnDownloadStart(String url, String contentDisposition, String mimetype) {
            if (mimetype == null || !mimetype.startsWith("video/")) {
                return false;
            }
            Intent intent = new Intent(window.getContext(), VideoPlayerActivity.class);
            intent.putExtra(VideoPlayerActivity.SRC_URL_NAME, window.getUrl());
            intent.putExtra(VideoPlayerActivity.DEST_URL_NAME, url);
            intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.video_type", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            window.getContext().startActivity(intent);
            return true;
        }
    }
}
