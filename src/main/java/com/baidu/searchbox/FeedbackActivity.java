package com.baidu.searchbox;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox_zte.R;

/**
 * Feedback: the server's feedback page in a web view.
 */
public class FeedbackActivity extends BaseActivity {
    static final boolean DEBUG = SearchBox.DEBUG;

    View backButton;
    View refreshButton;
    WebView webView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        backButton = findViewById(R.id.feedback_back);
        refreshButton = findViewById(R.id.feedback_refresh);
        loadingView = findViewById(R.id.feedback_loading);
        webView = (WebView) findViewById(R.id.feedback_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FeedbackWebViewClient(this));
        FeedbackClickListener listener = new FeedbackClickListener(this);
        backButton.setOnClickListener(listener);
        refreshButton.setOnClickListener(listener);
        showLoading();
        webView.loadUrl(getFeedbackUrl());
    }

    String getFeedbackUrl() {
        return ActiveManager.getInstance(this).processUrl(AppConfig.feedbackUrl);
    }

    void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    void onPageLoaded() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
