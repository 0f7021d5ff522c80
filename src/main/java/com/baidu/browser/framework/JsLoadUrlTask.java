/*
 * Runnable that loads a URL, fixed when the task is built, into the window reached through the
 * given JavaScript interface.
 */
package com.baidu.browser.framework;

class JsLoadUrlTask implements Runnable {
   final BdWindow.JavaScriptInterface jsInterface;
   final String url;

   JsLoadUrlTask(final BdWindow.JavaScriptInterface jsInterface, final String url) {
       this.jsInterface = jsInterface;
       this.url = url;
   }

   @Override
   public void run() {
       this.jsInterface.window.loadUrl(this.url);
   }
}
