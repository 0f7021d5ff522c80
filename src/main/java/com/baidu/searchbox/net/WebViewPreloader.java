/*
 * Keeps one hidden web view per process for preloading a page. Callers call init, then loadPage
 * with a URL and a client, then startMonitoring. Monitoring posts a ProgressPoller that frees the
 * view once loading reaches 100 percent, and a ReleaseTask that frees it after a fixed delay.
 * Whichever runs first cancels the other, and release can also be called directly.
 */
package com.baidu.searchbox.net;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ui.BaiduWebView;
import com.baidu.searchbox.ui.SpecialSchemeWebViewClient;

public class WebViewPreloader {
	static final boolean debugEnabled = SearchBox.DEBUG;
	static final String logTag = WebViewPreloader.class.getSimpleName();

	private Context context;
	BaiduWebView webView;
	final Runnable progressPoller = new ProgressPoller(this);
	final Runnable timeoutTask = new ReleaseTask(this);

	public static WebViewPreloader getInstance(Context context) {
		if (instance == null) {
			instance = new WebViewPreloader(context);
		}
		return instance;
	}

	private WebViewPreloader(Context context) {
		// Holds the application context, so the long-lived singleton does not keep the caller's
		// context alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * loadPage and startMonitoring need init to have run first.
	 */
	private void checkInitialized() {
		if (webView == null) {
			throw new RuntimeException("must call init()!!");
		}
	}

	public void init() {
		if (this.webView == null) {
			this.webView = new BaiduWebView(context, null);
			if (debugEnabled) {
				Log.i(logTag, "inited!");
			}
		}
	}

	public void loadPage(String url, SpecialSchemeWebViewClient client) {
		checkInitialized();
		webView.setWebViewClient(client);
		webView.loadUrl(url);
	}

	/**
	 * A second call does nothing, and init may create a new view afterwards.
	 */
	public void release() {
		if (this.webView != null) {
			webView.destroy();
			this.webView = null;
			if (debugEnabled)
				Log.i(logTag, "released!");
		}
	}
	public void startMonitoring()
	{
		checkInitialized();
		webView.post(this.progressPoller);
		// 300000 milliseconds is five minutes.
		webView.postDelayed(this.timeoutTask, 300000);
	}

	private static WebViewPreloader instance;
}
