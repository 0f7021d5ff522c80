/*
 * Empty hooks a subclass can override to hear of new history items and of history index changes.
 */
package android.webkit;

import com.baidu.browser.webkit.BdNoProGuard;

public abstract class WebBackForwardListClient implements BdNoProGuard {
    public void onNewHistoryItem(WebHistoryItem item) {
    }

    public void onIndexChanged(WebHistoryItem item, int index) {
    }
}
