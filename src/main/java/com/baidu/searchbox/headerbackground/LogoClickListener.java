/*
 * Opens the current header's link when the logo is tapped. It asks the manager's current header
 * for its text at the click time. When that text is non-empty, it opens it in a browser fragment
 * flagged as coming from the logo and logs a statistics event.
 */
package com.baidu.searchbox.headerbackground;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.statistics.StatisticsLogger;

class LogoClickListener implements View.OnClickListener {
    final HeaderBackgroundManager2 owner;

    LogoClickListener(HeaderBackgroundManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a header has been set do nothing.
        if (owner.currentHeader != null) {
            long currentMillis = System.currentTimeMillis();
            String text = owner.currentHeader.getText(
                    v.getContext(), currentMillis);
            if (!TextUtils.isEmpty(text)) {
                Bundle params = new Bundle();
                params.putBoolean("EXTRA_URL_FROM_LOGO", true);
                params.putString("key_url", text);
                SearchBrowserFragment
                        .openInFragment(v.getContext(), params);
                StatisticsLogger.logEvent(owner.context, "010130");
            }
        }
    }
}
