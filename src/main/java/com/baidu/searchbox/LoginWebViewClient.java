/*
 * Web view client for the login page that keeps the title and register button in step with the
 * loaded URL and reacts to load errors. When the page at currentUrl finishes loading again, the
 * login title and register button come back. While loaded is false, a finished page also hides the
 * loading indicator and refreshes the login state.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.ui.SpecialSchemeWebViewClient;
import com.baidu.searchbox_zte.R;

class LoginWebViewClient extends SpecialSchemeWebViewClient {
    final LoginActivity activity;
    LoginWebViewClient(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Both checks are needed: the button must be hidden, and the page's original URL must
        // equal currentUrl.
        if (this.activity.registerButton.getVisibility() != View.VISIBLE && this.activity.currentUrl.equals(this.activity.webView.getOriginalUrl())) {
            this.activity.registerButton.setVisibility(View.VISIBLE);
            this.activity.titleView.setText(R.string.title_login);
        }
        if (!this.activity.loaded) {
            this.activity.hideLoading();
            this.activity.refreshLoginState();
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Set before anything else, so later onPageFinished calls skip the branch that hides
        // loading and refreshes the login state.
        this.activity.loaded = true;
        Log.e(LoginActivity.TAG, "onReceivedError--errorCode:" + errorCode + " description: " + description + " failingUrl: " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Retry and cancel are handled by their own listeners, and resetWebView runs right after
        // the dialog is shown.
        new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title_connection_error).setMessage(R.string.dialog_description_connection_error).setPositiveButton(R.string.webview_error_retry_button, new ReloadDialogClickListener(this)).setNegativeButton(R.string.cancel, new ExitConfirmListener(this)).show();
        this.activity.resetWebView();
    }
}
