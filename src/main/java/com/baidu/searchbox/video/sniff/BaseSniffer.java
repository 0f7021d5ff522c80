/*
 * Holds the context, source page URL and result callback that the sniffer subclasses read when
 * starting a sniff.
 */
package com.baidu.searchbox.video.sniff;

import android.content.Context;

public abstract class BaseSniffer {
    protected Context context;
    protected String srcUrl;
    protected VideoSnifferCallBack callback;

    public BaseSniffer(Context context, String srcUrl, VideoSnifferCallBack callBack) {
        this.context = context;
        this.srcUrl = srcUrl;
        this.callback = callBack;
    }
}
