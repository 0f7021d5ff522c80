/*
 * Shows the settings page of one card, named by the CARD_ID extra, in a FixedWebView under the
 * card's title. DingWebViewClient reports results through the CardEventListener methods, which
 * turn them into handler messages: what=0 for a finished page and what=1 with an error code in
 * arg1. A missing network is sent down the same what=1 path with -6. An exit receiver is
 * registered in onCreate and unregistered in onDestroy, and the BdErrorView is built on first use
 * and reused after that.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.browser.webpool.BdErrorView;
import com.baidu.browser.webpool.ErrorPageListener;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ui.FixedWebView;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

public class CardSettingsActivity extends BaseActivity implements ErrorPageListener,
        CardEventListener {

    private static final String TAG = CardSettingsActivity.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;
    private Context context = null;
    private ProgressBar progressBar = null;

    private TextView titleView;

    // WebView view
    private FixedWebView webView;

    private BdErrorView errorView = null;

    private String cardId = null;

    private FrameLayout contentLayout;

    /**
     * Listens for the same exit action that CardAddExitReceiver handles.
     */
    private final CardSettingsExitReceiver exitReceiver = new CardSettingsExitReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setExitTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        context = this.getApplicationContext();
        setContentView(R.layout.intelligent_card_add);

        cardId = this.getIntent().getStringExtra("CARD_ID");
        CardManager manager = CardManager.getInstance(context);
        CardInfo cardInfo = manager.getCard(cardId);
        // When the card id is unknown to CardManager, the title stays null.
        String title = null;
        if (cardInfo != null) {
            title = cardInfo.getTitle();
        }

        titleView = (TextView) findViewById(R.id.titlebar_mid_txt);
        titleView.setText(title);

        this.findViewById(R.id.titlebar_left_zone).setOnClickListener(
                new BackClickListener(this));

        this.findViewById(R.id.titlebar_left_zone).setOnTouchListener(
                new TitleBarTouchListener(this));

        progressBar = (ProgressBar) this.findViewById(R.id.card_add_refresh_progress);

        DingWebViewClient client = new DingWebViewClient();

        webView = (FixedWebView) this.findViewById(R.id.card_add_webview);
        webView.setWebViewClient(client);

        client.setCallback(this);

        // Scripts in the loaded page reach CardJSInterface under the JavaScript name
        // "intelligentcard".
        webView.addJavascriptInterface(new CardJSInterface(this, webView), "intelligentcard");

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.baidu.searchbox.action.EXIT_CARD_ADD_ACTIVITY");
        // The receiver is registered on the application context, so onDestroy must unregister it
        // on that same context.
        context.registerReceiver(exitReceiver, intentFilter);

        contentLayout = (FrameLayout) this.findViewById(R.id.display_card_content);

        // No network is reported as message what=1 with arg1 -6, the same path that onError
        // uses, so both cases end in showErrorView.
        if (!IoUtils.isNetworkAvailable(context)) {
            // -6: no network connection
            Message msgError = Message.obtain(handler, 1, -6, 0);
            handler.sendMessage(msgError);
        } else {
            // When there is no card id, nothing is loaded and the progress bar is never shown.
            if (!TextUtils.isEmpty(cardId)) {
                showProgressBar();
                loadCardUrl(cardId);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering comes first, so no exit broadcast reaches the activity while its views are
        // torn down.
        context.unregisterReceiver(exitReceiver);
        if (webView != null) {
            // The web view is detached from its container and emptied before destroy, and the
            // field is nulled afterwards.
            contentLayout.removeAllViews();
            webView.removeAllViews();
            // Destroy the internal state of the WebView
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Builds the settings URL from ConfigLoader.dingSettingUrl followed by the card id (id "42"
     * gives that base plus "42"), appends auto=1 for cards CardManager marks as auto-added, and
     * only then runs ActiveManager.processUrl. Because of that order, the auto parameter is
     * already present when processUrl sees the URL.
     */
    private void loadCardUrl(String cardId) {

        String url = ConfigLoader.dingSettingUrl + cardId;

        ActiveManager activeManager = ActiveManager.getInstance(CardSettingsActivity.this);

        CardManager manager = CardManager.getInstance(CardSettingsActivity.this);

        if (manager.isAutoAdd(cardId)) {

            url = activeManager.addParam(url, "auto", "1");
        }

        url = activeManager.processUrl(url);

        webView.loadUrl(url);
    }

    /**
     * Package-private rather than private, so other classes in this package can call it.
     */
    final void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * With network this sends an empty message 0 to handler; without it, it only hides the
     * progress bar.
     */
    @Override
    public void onPageFinished() {
        if (IoUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(0);
        } else {
            hideProgressBar();
        }
    }

    /**
     * The code goes to handler as what=1, arg1=code instead of touching views here.
     */
    @Override
    public void onError(int nativeErrCode) {

        Message msgError = Message.obtain(handler, 1, nativeErrCode, 0);

        handler.sendMessage(msgError);

    }

    public void removeErrorView() {

        if (errorView != null) {
            ViewGroup parent = (ViewGroup) errorView.getParent();

            if (parent != null) {
                parent.removeView(errorView);
            }
        }
    }

    /**
     * errorCode 0 means no error and removes the view; any other value shows it. The view is
     * inflated once and reused, and the error code and web view are set only at that first
     * inflation.
     */
    public void showErrorView(int errorCode) {

        if (errorCode == 0) {
            removeErrorView();
        } else {
            if (errorView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                errorView = (BdErrorView) inflater.inflate(R.layout.browser_webview_error, null);

                errorView.setEventListener(this);

                errorView.setErrorCode(errorCode);
                errorView.setFixedWebView(webView);
            }

            // A view that still has a parent cannot be added to another one, so the reused error
            // view is detached before it is added again.
            ViewGroup parent = (ViewGroup) errorView.getParent();

            if (parent != null) {
                parent.removeView(errorView);
            }

            // The error view is added with contentLayout's own layout params.
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            contentLayout.addView(errorView, params);
        }

    }

    @Override
    public void onErrorPageGoBack() {
    }

    @Override
    public void onErrorPageRefresh() {
        // Progress is shown before the network check, and the no-network case is reported as -6
        // through the handler, as in onCreate.
        removeErrorView();
        showProgressBar();

        if (!IoUtils.isNetworkAvailable(context)) {

            // -6: no network connection
            Message msgError = Message.obtain(handler, 1, -6, 0);
            handler.sendMessage(msgError);
        } else {

            loadCardUrl(cardId);
        }
    }

    /**
     * The field initializer runs when the activity is constructed, so handler already exists when
     * onCreate and the callbacks use it even though it is declared last.
     */
    public Handler handler = new SettingsHandler(this);
}
