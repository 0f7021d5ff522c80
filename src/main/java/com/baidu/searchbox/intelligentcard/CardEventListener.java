package com.baidu.searchbox.intelligentcard;

/**
 * Implemented by CardAddActivity and CardSettingsActivity, which forward both calls to their
 * handlers. DingWebViewClient calls it.
 */
public interface CardEventListener {

    public void onPageFinished();

    public void onError(int code);

}
