package com.baidu.searchbox.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

class BrowserHandler extends Handler {
    final SearchBrowserFragment fragment;
    
    BrowserHandler(SearchBrowserFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // A search or addwidget link goes to searchWord, which searches the text after the last
        // slash. Any other link opens in the embedded browser.
        case 102: {
            Object url = msg.getData().get("url");
            if (url != null) {
                String s = url.toString();
                if (s.startsWith("search://")
                        || s.startsWith("addwidget://")) {
                    fragment.searchWord(s);
                } else {
                    fragment.browserFragment.openUrl(s);
                }
            }
            break;
        }
        case 103: {
            Object url = msg.getData().get("url");
            if (url != null) {
                String s = url.toString();
                if (s.startsWith("search://")
                        || s.startsWith("addwidget://")) {
                    s = fragment.buildSearchUrl(s);
                }
                ClipboardManager clipboard = (ClipboardManager) fragment.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // When the clipboard service is unavailable, nothing is copied and no toast is
                // shown.
                if (clipboard != null) {
                    clipboard.setText(s);
                    Toast.makeText(fragment.activity,
                            R.string.text_selection_ok_tip, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
        }
        case 104: {
            Object url = msg.getData().get("url");
            if (url != null) {
                String s = url.toString();
                if (s.startsWith("search://")
                        || s.startsWith("addwidget://")) {
                    s = fragment.buildSearchUrl(s);
                }
                // Only the URL is known here, so user agent, description and MIME type are passed
                // as null and the length as -1.
                BrowserSettings.queueDownload(fragment.activity, s, null, null, null, -1L);
            }
            break;
        }
        }
    }
}
