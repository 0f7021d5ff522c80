/*
 * JavaScript bridge that VideoTrigger registers on the web view under the name local_obj. The
 * scripts injected by PageStateListener call showSource with the page's HTML, and the HTML goes on
 * to the shared sniff manager for local detection.
 */
package com.baidu.searchbox.video;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.NoProGuard;

final class InJavaScriptLocalObj implements NoProGuard {

    final VideoTrigger trigger;

    InJavaScriptLocalObj(VideoTrigger trigger) {
        this.trigger = trigger;
    }

    @JavascriptInterface
    public void showSource(String html) {
        // The URL is read from the web view when the call arrives. A null URL or the local home
        // page asset skips sniffing.
        String curUrl = trigger.getCurrentUrl();
        if (curUrl != null) {
            if (!TextUtils.equals(curUrl, "file:///android_asset/htmls/home.html")) {
                if (VideoTrigger.DEBUG) {
                    Log.d(VideoTrigger.TAG, "showSource:url = " + curUrl);
                }
                trigger.sniffManager.sniffLocal(curUrl, html);
            }
        }
    }

}
