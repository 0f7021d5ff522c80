/*
 * Handles a click on the error page button by reading a Boolean from the button's tag and calling
 * refresh or go-back on the error view's listener.
 */
package com.baidu.browser.webpool;

import android.view.View;

class ErrorRetryClickListener implements View.OnClickListener {
    final BdErrorView errorView;

    ErrorRetryClickListener(BdErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void onClick(View view) {
        if(this.errorView.mListener != null) {
            // The button's tag tells whether it refreshes (true) or goes back (false).
            boolean isRefresh = (Boolean)this.errorView.mButton.getTag();
            // Nothing happens unless the error view holds an attached or a fixed web view.
            if(this.errorView.mAttachedFixedWebView != null || this.errorView.mFixedWebView != null) {
                if(isRefresh) {
                    this.errorView.mListener.onErrorPageRefresh();
                } else {
                    this.errorView.mListener.onErrorPageGoBack();
                }
            }
        }
    }
}
