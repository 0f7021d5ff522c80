/*
 * Turns web view page events into video sniffing for every page except the local home page asset.
 * A page start records the URL, removes any float bar and asks the sniff manager to sniff that
 * URL. A later history update or page finish injects one script that sends the page HTML back
 * through local_obj.showSource. A view tag keyed by video_p2p_local_sniff_js marks that the script
 * was already injected for the current page.
 */
package com.baidu.searchbox.video;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.browser.explore.BdExploreListener;
import com.baidu.browser.webpool.BdWebPoolView;
import com.baidu.searchbox_zte.R;

class PageStateListener extends BdExploreListener {

    /**
     * Installs a readystatechange handler that posts the HTML once the document reaches the
     * interactive state.
     */
    private static final String SNIFF_FOR_LOCAL_HTML_JS = "javascript:(document.onreadystatechange = function()\r\n{\r\n    if (document.readyState == \"interactive\")\r\n    {\r\n        javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);\r\n    }\r\n}\r\n)()";
    /**
     * Posts the HTML at once, for a document that has already finished loading.
     */
    private static final String SNIFF_FOR_LOCAL_INNERHTML_JS = "javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);";

    final VideoTrigger trigger;

    PageStateListener(VideoTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void onPageStarted(BdWebPoolView webView, String url, Bitmap favicon) {
        trigger.currentUrl = url;
        trigger.hideFloatBar();
        if (!TextUtils.equals(url, "file:///android_asset/htmls/home.html")) {

            // This flag is static, so player setup runs once per process, on the first non-home
            // page.
            if (!VideoTrigger.sDetectVideo) {
                VideoTrigger.sDetectVideo = true;
                VideoPlayerHelper.setup(webView.getContext());
            }

            // Clearing the tag lets the new page receive a sniff script.
            webView.setTag(R.id.video_p2p_local_sniff_js, null);
            // The sniff manager is a shared instance, so each page start points its listener back
            // at this trigger.
            trigger.sniffManager.setListener(trigger.sniffListener);
            trigger.sniffManager.sniffUrl(url);
            if (VideoTrigger.DEBUG) {
                Log.d(VideoTrigger.TAG, "onPageStated mDetectVideo = true, url = " + url);
            }
        }
    }

    @Override
    public void doUpdateVisitedHistory(BdWebPoolView webView, String url, boolean isReload) {
        if (VideoTrigger.DEBUG) {
            Log.v(VideoTrigger.TAG, "doUpdateVisitedHistory: " + url);
        }
        // Whichever of this callback and onPageFinished runs first injects the script. The other
        // one finds the tag set and skips.
        if (!TextUtils.equals(url, "file:///android_asset/htmls/home.html") && webView.getTag(R.id.video_p2p_local_sniff_js) == null) {
            webView.setTag(R.id.video_p2p_local_sniff_js, SNIFF_FOR_LOCAL_HTML_JS);
            webView.loadUrl(SNIFF_FOR_LOCAL_HTML_JS);
        }
    }

    @Override
    public void onPageFinished(BdWebPoolView view, String url) {
        if (!TextUtils.equals(url, "file:///android_asset/htmls/home.html") && view.getTag(R.id.video_p2p_local_sniff_js) == null) {
            view.setTag(R.id.video_p2p_local_sniff_js, SNIFF_FOR_LOCAL_INNERHTML_JS);
            view.loadUrl(SNIFF_FOR_LOCAL_INNERHTML_JS);
        }
    }
}
