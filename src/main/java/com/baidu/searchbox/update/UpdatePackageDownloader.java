/*
 * Queues a download by inserting a request row into the Downloads content provider. The URL is
 * parsed into a BookmarkItem and its square brackets are percent-encoded. The row carries the
 * URL's cookies, the app package, a class name to notify, a visibility value, and an optional hint
 * and Wi-Fi limit.
 */
package com.baidu.searchbox.update;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.baidu.searchbox.browser.BookmarkItem;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox_zte.R;

public final class UpdatePackageDownloader {

    private Context context = null;

	private UpdatePackageDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Builds a fresh instance on every call; nothing is cached.
	 */
	public static UpdatePackageDownloader getInstance(Context pContext) {
		return new UpdatePackageDownloader(pContext);
	}

	/**
	 * Encodes only '[' and ']', using lowercase hex: "a[1]" becomes "a%5b1%5d". A URL without
	 * brackets is returned unchanged.
	 */
	private static String encodeBrackets(String url) {
		boolean hasBrackets = false;
		for (char c : url.toCharArray()) {
			if (c == '[' || c == ']') {
				hasBrackets = true;
				break;
			}
		}
		if (hasBrackets) {
			StringBuilder sb = new StringBuilder("");
			for (char c : url.toCharArray()) {
				if (c == '[' || c == ']') {
					sb.append('%').append(Integer.toHexString(c));
				} else {
					sb.append(c);
				}
			}
			url = sb.toString();
		}
		return url;
	}

	/**
	 * Shortcut with no hint, any network and visibility 1, so the pending toast is shown.
	 */
	public Uri download(String url, String className) {
		return enqueueDownload(null, url, className, false, 1);
	}

	/**
	 * 提交一个新的下载请求。
	 * 
	 * @param url
	 *            下载的url
	 */
	public Uri enqueueDownload(String hint, String url, String className,
			boolean wifiOnly, int visibility) {
		BookmarkItem filter = null;
		try {
			filter = new BookmarkItem(url);
			filter.url = encodeBrackets(filter.url);
		} catch (Exception e) {
			Log.e("UpdatePackageDownloader", "Exception trying to parse url:"
					+ url);
			// A URL that BookmarkItem cannot parse returns null, and nothing is queued.
			return null;
		}
		// Cookies are looked up with the raw URL, not the bracket-encoded one.
		final String cookie = CookieManager.getInstance().getCookie(url);
		ContentValues values = new ContentValues();
		values.put("uri", filter.toString());
		values.put("cookiedata", cookie);
		values.put("notificationpackage", context.getPackageName());
		values.put("notificationclass", className);
		values.put("visibility", visibility);
        if (!TextUtils.isEmpty(hint)){
            values.put("hint", hint);
        }
		values.put("description", filter.title);
		if (wifiOnly) {
			values.put("allowed_network_types", 2);
		}

		Uri result = context.getContentResolver()
				.insert(Downloads.CONTENT_URI, values);
		// Visibility 2 suppresses the toast; any other value shows it, whatever the insert
		// returned.
		if (visibility != 2){
			Toast.makeText(context, R.string.download_pending, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
}
