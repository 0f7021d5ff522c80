/*
 * Runs on the web view's message queue and re-posts itself every 500 milliseconds while the page
 * is below full progress. Once the page has loaded, or the view is gone, it cancels the timeout
 * task and releases the preloader.
 */
package com.baidu.searchbox.net;

import android.util.Log;

class ProgressPoller implements Runnable {
	final WebViewPreloader owner;

	ProgressPoller(WebViewPreloader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.webView != null && owner.webView.getProgress() < 100) {
			if (WebViewPreloader.debugEnabled) {
				Log.i(WebViewPreloader.logTag, "release delay!");
			}
			owner.webView.postDelayed(this, 500);
		} else {
			// The web view may already have been released elsewhere
			if (owner.webView != null) {
				owner.webView.removeCallbacks(owner.timeoutTask);
			}
			owner.release();
		}
	}
}
