package com.baidu.searchbox.intelligentcard;

/**
 * Implemented by CardSettingsActivity, which forwards both calls to its handler.
 */
public interface CardEventListener {

    public void onErrorCode(int nativeErrCode);

    public void checkUpgrade();

}
