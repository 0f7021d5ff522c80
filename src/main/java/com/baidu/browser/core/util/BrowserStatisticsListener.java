package com.baidu.browser.core.util;

/**
 * Receives the browser's statistics events; the app registers one through StatManager.
 */
public interface BrowserStatisticsListener {
    void onPageSuggestion();

    void onPageClick();

    void onImageClick();

    void onImageChange();

    void onTextSizeClick();

    void onNightModeClick();

    void onCopyClick();

    void onPageBackCopyClick();

    void onKaitiao();

    void onShangxia();

    void onFloatWindowStay(int seconds);

    void onPluginWindowStay(int seconds);
}
