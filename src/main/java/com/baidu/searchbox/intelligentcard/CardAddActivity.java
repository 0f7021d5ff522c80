/*
 * Hosts a web page for adding cards. onCreate sends the "userinfo" POST data to the processed help
 * URL, or, when offline, sends an error message through the handler instead. The page reports back
 * through the CardEventListener callbacks: a finished page or an error becomes a handler message,
 * and the error view is placed over the content container and removed again before a retry. A
 * broadcast receiver registered on the application context in onCreate is unregistered in
 * onDestroy, which also tears down the web view.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.browser.webpool.BdErrorView;
import com.baidu.browser.webpool.ErrorPageListener;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ui.FixedWebView;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CardAddActivity extends BaseActivity implements ErrorPageListener,
        CardEventListener {
    private ProgressBar progressBar;

    @SuppressWarnings("rawtypes")
    ArrayList cards;
    /**
     * The constructor sets both flags to false; in the shown code floatShown decides how Back
     * behaves.
     */
    boolean loaded;
    boolean floatShown;
    private String url;
    private TextView titleView;
    private FrameLayout contentContainer;
    private BdErrorView errorView;
    private FixedWebView webView;
    private Context appContext;
    public static String exitMessage = "exit card add activity";
    static String cachedUrl = null;
    public Handler handler;
    BroadcastReceiver exitReceiver;
    private static final String TAG = CardAddActivity.class.getSimpleName();
    private static boolean DEBUG = false | SearchBox.GLOBAL_DEBUG;

    public CardAddActivity() {
        progressBar = null;
        appContext = null;
        // Refilled on every POST by buildPostData, so it only holds the cards sent in the latest
        // request.
        cards = new ArrayList();
        loaded = false;
        floatShown = false;
        errorView = null;
        url = "";
        // Created in the constructor, so the handler and receiver exist before onCreate posts
        // messages or registers the receiver.
        handler = new CardAddHandler(this);
        exitReceiver = new CardAddExitReceiver(this);
    }

    /**
     * Assumes onCreate has already looked up progressBar; before that the field is null.
     */
    final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private byte[] buildPostData() {
        cards.clear();
        HashMap allCards = CardManager.getInstance(appContext).getCardInfos();
        Iterator iterator = allCards.values().iterator();

        while (iterator.hasNext())
            cards.add((CardInfo) iterator.next());
        String requestJson = CardRequestBuilder.buildGrabJson(appContext, cards, null, "userinfo");

        try {
            // The JSON is URL-encoded because the body is sent as a form field, where characters
            // such as "&" or "=" inside the JSON would otherwise split the parameter.
            String param = "userinfo=" + URLEncoder.encode(requestJson,"utf-8");

            try {
                return param.getBytes("utf-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPageFinished() {
        // When connected, message 0 goes to the handler; when offline, the spinner is hidden right
        // here, without a message.
        if (IoUtils.isNetworkConnected(appContext))
            handler.sendEmptyMessage(0);
        else
            hideProgress();
    }

    @Override
    public void onError(int errorCode) {
        // Error codes go to the handler as arg1 of message 1; the offline paths in onCreate and
        // onErrorPageRefresh use the same message with -6.
        Message msg = Message.obtain(this.handler, 1, errorCode, 0);
        handler.sendMessage(msg);
    }

    public void removeErrorView() {
        if (errorView != null) {
            ViewParent parent = errorView.getParent();
            if (parent != null) {
                ViewGroup contentContainer = (ViewGroup) parent;
                // Detaching through the parent makes this a no-op when the error view is not
                // shown.
                contentContainer.removeView(errorView);
            }
        }
    }

    public void showErrorView(int errorCode) {
        // An error code of 0 only removes any shown error view.
        if (errorCode == 0) {
            removeErrorView();
            return;
        }
        // The error view is inflated once and reused; setErrorCode, the listener and the web view
        // are set only at that first inflation.
        if (errorView == null) {
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            errorView = (BdErrorView) inflater.inflate(R.layout.browser_webview_error, null);
            errorView.setEventListener(this);
            errorView.setErrorCode(errorCode);
            errorView.setFixedWebView(webView);
        }

        ViewParent parent = errorView.getParent();
        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // when the error view is already attached.
        if (parent != null)
            ((ViewGroup) parent).removeView(errorView);
        ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
        // The view is added with the container's own layout params, so it covers the same area as
        // the page.
        contentContainer.addView(errorView, params);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right,
                R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        ActiveManager activeManager = ActiveManager.getInstance(appContext);
        // The target URL is fixed for the activity's life; every load and retry posts to this same
        // processed address.
        url = activeManager.processUrl(ConfigLoader.dingHelpUrl);

        setContentView(R.layout.intelligent_card_add);
        titleView = (TextView) findViewById(R.id.titlebar_mid_txt);
        titleView.setText(this.getString(R.string.add_card_title));
        progressBar = (ProgressBar) findViewById(R.id.card_add_refresh_progress);
        findViewById(R.id.titlebar_left_zone).setOnClickListener(new CardAddCloseClickListener(this));
        findViewById(R.id.titlebar_left_zone).setOnTouchListener(new BackButtonTouchListener(this));
        DingWebViewClient client = new DingWebViewClient();
        client.setCallback(this);
        webView = ((FixedWebView) findViewById(R.id.card_add_webview));
        webView.setWebViewClient(client);
        // The page talks back through a CardJSInterface exposed to JavaScript as
        // "intelligentcard", the same name CardCenterActivity uses for its card views.
        webView.addJavascriptInterface(new CardJSInterface(this, webView),
                "intelligentcard");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.searchbox.action.EXIT_CARD_ADD_ACTIVITY");
        // Registered on the application context, so onDestroy must unregister through appContext
        // as well; it does so before tearing down the web view.
        appContext.registerReceiver(this.exitReceiver, filter);
        contentContainer = (FrameLayout) findViewById(R.id.display_card_content);
        // Offline, no request is made; the handler gets error message 1 with code -6, and the
        // spinner is not shown.
        if (!IoUtils.isNetworkConnected(appContext)) {
            Message msg = Message.obtain(this.handler, 1, -6, 0);
            handler.sendMessage(msg);
        } else {
            showProgress();
            webView.postUrl(url, buildPostData());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterReceiver(exitReceiver);
        if (webView != null) {
            // The container is emptied before the web view is destroyed, so a destroyed view is
            // never left attached; webView is then nulled, and onKeyDown checks for that.
            contentContainer.removeAllViews();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onErrorPageGoBack() {
    }

    @Override
    public void onErrorPageRefresh() {
        // A retry shows the spinner and clears the error view before checking the network, then
        // mirrors the load or error choice in onCreate.
        showProgress();
        removeErrorView();
        if (!IoUtils.isNetworkConnected(appContext)) {
            Message msg = Message.obtain(this.handler, 1, -6, 0);
            handler.sendMessage(msg);
        } else
            webView.postUrl(url, buildPostData());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While floatShown is set, Back closes the page float through hide_float() instead of
        // finishing. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (webView != null && floatShown) {
                if (DEBUG) Log.d(TAG, "called js hide_float");
                webView.loadUrl("javascript:hide_float()");
            } else
                finish();
        return false;
    }
}
