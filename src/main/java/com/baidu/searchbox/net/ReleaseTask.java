/*
 * Timeout task that, if the view still exists, cancels pending progress polls and releases the
 * preloader.
 */
package com.baidu.searchbox.net;

class ReleaseTask implements Runnable {
	final WebViewPreloader owner;

	ReleaseTask(WebViewPreloader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.webView != null) {
			owner.webView.removeCallbacks(owner.progressPoller);
			owner.release();
		}
	}
}
