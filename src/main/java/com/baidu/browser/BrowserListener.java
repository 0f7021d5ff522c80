/*
 * Callback contract the browser fragment reports to: web, download, navigation, search and frame
 * events are forwarded here, and a pending Message is pulled back. onSearch receives the decoded
 * query from a search or addwidget link, not a URL.
 */
package com.baidu.browser;

import android.os.Message;

import com.baidu.browser.webkit.ValueCallbackWrapper;

public interface BrowserListener {
    void onEvent(int feedsType, Object url);
    void onWebEvent(ValueCallbackWrapper w);
    void onWebEventData(ValueCallbackWrapper w, String data);
    void onWebEventDetail(ValueCallbackWrapper w, String type, String ext);
    void onStringEvent(String request, String message);
    void onDownloadStart(String url, String agent, String extra, String type, long length);
    void onNavigate(String url);
    void onDownloadComplete(String url, String agent, String extra, String type, long length);
    void onSearch(String url);
    void onFrameEvent();
    void onFinishEvent();
    Message getPendingMessage();
}
