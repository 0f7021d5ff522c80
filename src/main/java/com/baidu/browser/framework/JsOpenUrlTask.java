/*
 * Runnable run after a JavaScript request to open a URL. It may save the URL as web search history
 * and may reload the page with the app's user agent.
 */
package com.baidu.browser.framework;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.searchbox.search.SearchManager;

class JsOpenUrlTask implements Runnable {
   final BdWindow.JavaScriptInterface jsInterface;
   final String url;
   final String source;
   
   JsOpenUrlTask(final BdWindow.JavaScriptInterface jsInterface, final String url, final String source) {
       this.jsInterface = jsInterface;
       this.url = url;
       this.source = source;
   }
   
   @Override
   public void run() {
       // When this window is the frame's current one, the frame's search box decides whether the
       // URL counts as a search. Otherwise the window's own urlStore decides, and a null urlStore
       // means nothing is recorded.
       if (this.jsInterface.window.frameView != null && this.jsInterface.window.frameView.getCurrentWindow() == this.jsInterface.window) {
           if (this.jsInterface.window.frameView.getSearchBoxLayout().handlesUrl(url)) {
               SearchManager.addWebSearchHistory(url, this.jsInterface.window.getContext());
           }
       } else {
           if (this.jsInterface.window.urlStore != null && this.jsInterface.window.urlStore.handlesUrl(url)) {
               SearchManager.addWebSearchHistory(url, this.jsInterface.window.getContext());
           }
       }

       final String userAgent = this.jsInterface.window.getUserAgent();
       // Uri.encode turns '@' into "%40", so the check looks for "osname%40baiduboxapp" in the
       // user agent. It applies only to requests from the "web" source with a non-empty user
       // agent.
       if (TextUtils.equals(this.source, "web") && !TextUtils.isEmpty(userAgent) &&
               userAgent.contains(Uri.encode("osname@baiduboxapp"))) {
           this.jsInterface.window.reloadWithUa();
       }
   }
}
