/*
 * Shows the login page supplied by LoginManager in a web view, and closes the activity once login
 * is confirmed. On each resume, a web view with no URL loads the login page. Otherwise
 * LoginManager syncs its state; when logged in, the page is cleared and user info is requested
 * once through LoginSuccessRunnable, and a later logged-in refresh finishes the activity. The back
 * key steps back through web history before falling back to the default handling.
 */
package com.baidu.searchbox;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.ui.BaiduWebView;
import com.baidu.searchbox_zte.R;

public class LoginActivity extends BaseActivity {
    static final String TAG = LoginActivity.class.getSimpleName();

    private static final boolean DEBUG = SearchBox.DEBUG;

    String currentUrl;
    BaiduWebView webView = null;
    TextView titleView = null;
    Button backButton = null;
    Button registerButton = null;
    private View loadingView = null;

    /**
     * Set once the user-info request has been sent, so the next logged-in refresh finishes the
     * activity instead of requesting again.
     */
    private boolean loginRequested;

    /**
     * One listener instance is shared by the back and register buttons.
     */
    private View.OnClickListener clickListener = new LoginPageClickListener(this);

    boolean loaded;

    boolean needExitConfirm;

    void loadUrl(String url) {
        resetWebView();
        webView.loadUrl(url);
    }

    /**
     * Stops any load, blanks the page and shows the loading overlay; the overlay stays visible
     * until hideLoading is called.
     */
    final void resetWebView() {
        webView.stopLoading();
        webView.clearView();
        showLoading();
    }

    final void refreshLoginState() {
        LoginManager lm = LoginManager.getInstance(this);
        lm.syncLoginState();

        boolean logined = lm.isLogin();

        if (logined) {
            resetWebView();
            // Drops the login pages from history, so back can no longer return to the form after
            // login.
            webView.clearHistory();

            if (loginRequested) {
                finish();
            } else {
                lm.requestUserInfo(new LoginSuccessRunnable(this, lm));
                loginRequested = true;
            }
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setExitTransition(0, 0, R.anim.hold, R.anim.slide_out_to_bottom);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ding_manager_show_more);

        webView = (BaiduWebView)this.findViewById(R.id.ding_manager_show_more);
        WebSettings settings = webView.getSettings();
        // The web view stores neither passwords nor form data, so credentials typed into the login
        // page are not kept by it.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new LoginWebViewClient(this));
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        titleView = (TextView)this.findViewById(R.id.txt_ding_manager_show_more_title);
        titleView.setText(R.string.title_login);

        backButton = (Button)this.findViewById(R.id.btn_ding_manager_show_more_back);
        backButton.setOnClickListener(clickListener);

        registerButton = (Button)this.findViewById(R.id.btn_ding_manager_show_more_refresh);
        registerButton.setText(R.string.btn_register);
        registerButton.setOnClickListener(clickListener);

        View refreshing = this.findViewById(R.id.btn_ding_manager_show_more_progress);
        refreshing.setVisibility(View.GONE);

        loadingView = this.findViewById(R.id.ding_manager_show_more_webview_loading);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;

        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back navigates inside the web view first; only at the start of its history does the
            // key reach the activity.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                consumed = super.onKeyDown(keyCode, event);
            }
            break;
        default:
            consumed = super.onKeyDown(keyCode, event);
            break;
        }

        return consumed;
    }

    @Override
    public void onResume() {
        // A null URL means nothing has loaded yet, so the first resume loads the login page and
        // later resumes check the login state.
        String url = webView.getUrl();

        if (url == null) {
            url = LoginManager.getInstance(this).getLoginUrl();

            currentUrl = url;
            loadUrl(url);

            if (DEBUG && url != null) {
                Log.d(TAG, "Login url: QALog-" + url);
            }
        } else {
            refreshLoginState();
        }

        super.onResume();
    }
}
