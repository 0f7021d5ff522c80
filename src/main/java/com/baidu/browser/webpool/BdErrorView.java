package com.baidu.browser.webpool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox.ui.FixedWebView;
import com.baidu.searchbox_zte.R;

/**
 * Error page shown over a web view that failed to load: the error, a button that refreshes (or
 * goes back where a refresh cannot help) and a button to the network settings. The views are built
 * here, so a layout only needs this class as its root.
 */
public class BdErrorView extends LinearLayout {
    ErrorPageListener mListener;
    View mButton;
    FixedWebView mAttachedFixedWebView;
    FixedWebView mFixedWebView;

    private TextView mMessage;
    private View mSettingsButton;

    public BdErrorView(Context context) {
        this(context, null);
    }

    public BdErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);

        mMessage = new TextView(context);
        mMessage.setTextColor(0xFF555555);
        mMessage.setGravity(Gravity.CENTER);
        addView(mMessage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Button button = new Button(context);
        button.setText(R.string.browser_error_page_refresh);
        button.setTag(Boolean.TRUE);
        button.setOnClickListener(new ErrorRetryClickListener(this));
        mButton = button;
        addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Button settings = new Button(context);
        settings.setText(R.string.browser_error_page_settings);
        settings.setOnClickListener(new SettingsClickListener(this));
        mSettingsButton = settings;
        addView(settings, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEventListener(ErrorPageListener listener) {
        mListener = listener;
    }

    public void setFixedWebView(FixedWebView webView) {
        mFixedWebView = webView;
    }

    /**
     * A bad address cannot be fixed by loading it again, so those errors offer back instead of
     * refresh. Only network errors offer the settings button.
     */
    public void setErrorCode(int errorCode) {
        mMessage.setText(getContext().getString(R.string.browser_error_page_message, errorCode));
        boolean refresh = errorCode != WebViewClient.ERROR_BAD_URL
                && errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME
                && errorCode != WebViewClient.ERROR_FILE_NOT_FOUND;
        mButton.setTag(Boolean.valueOf(refresh));
        ((Button) mButton).setText(refresh ? R.string.browser_error_page_refresh : R.string.browser_error_page_back);
        boolean network = errorCode == WebViewClient.ERROR_HOST_LOOKUP
                || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT
                || errorCode == WebViewClient.ERROR_IO;
        mSettingsButton.setVisibility(network ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedFixedWebView = mFixedWebView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachedFixedWebView = null;
    }
}
