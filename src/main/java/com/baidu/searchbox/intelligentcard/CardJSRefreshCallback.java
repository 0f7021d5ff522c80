package com.baidu.searchbox.intelligentcard;

import com.baidu.android.common.logging.Log;

/**
 * Every outcome, whether refresh, success or failure, calls recover() in the page, so the page is
 * restored whatever the result. The outcomes arrive on the grab thread, so the call is posted to
 * the web view's thread.
 */
class CardJSRefreshCallback implements CardDataCallback, Runnable {

    final CardJSInterface jsInterface;

    CardJSRefreshCallback(CardJSInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onRefresh() {
        try {
            if (jsInterface.mWebView != null) {
                jsInterface.mWebView.post(this);
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, because they would otherwise escape into the
            // caller's callback.
            Log.e(CardJSInterface.TAG, e);
        }
    }

    @Override
    public void onCardGrabbed(CardInfo cardInfo) {
        try {
            if (jsInterface.mWebView != null) {
                jsInterface.mWebView.post(this);
            }
        } catch (Exception e) {
            Log.e(CardJSInterface.TAG, e);
        }
    }

    @Override
    public void onCardFailed(String errorMessage) {
        try {
            if (jsInterface.mWebView != null) {
                jsInterface.mWebView.post(this);
            }
        } catch (Exception e) {
            Log.e(CardJSInterface.TAG, e);
        }
    }

    @Override
    public void run() {
        if (jsInterface.mWebView != null) {
            jsInterface.mWebView.loadUrl("javascript:recover()");
        }
    }

}
