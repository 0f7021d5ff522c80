/*
 * Runnable that shows the gallery help toast and then marks the gallery as shown on the frame
 * view, if there is one.
 */
package com.baidu.browser.framework;

import android.widget.Toast;

import com.baidu.searchbox_zte.R;

class JsShowHelpToastTask implements Runnable {
    final BdWindow.JavaScriptInterface jsInterface;

    JsShowHelpToastTask(final BdWindow.JavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        Toast.makeText(this.jsInterface.window.getContext(), R.string.tieba_gallery_help_toast, Toast.LENGTH_LONG).show();

        if (jsInterface.window.frameView != null) {
            // With this flag set, WindowPageListener.onPageFinished stops injecting the gallery
            // capture script on later pages.
            jsInterface.window.frameView.setTiebaGalleryShown(true);
        }
    }
}
