/*
 * Gates and starts the local P2P sniff. It runs only when the P2P switch is on and ParserFactory
 * has a parser for the URL, then hands the URL and any prefetched HTML to P2PLocalSniffTask.
 */
package com.baidu.searchbox.video.sniff;

import android.content.Context;

import com.baidu.searchbox.video.VideoConfig;
import com.baidu.searchbox.video.parse.ParserFactory;

public class P2PSniffer extends BaseSniffer {

    private String html;

    public P2PSniffer(Context context, String srcUrl,
            VideoSnifferCallBack callBack) {
        super(context, srcUrl, callBack);
        // Null HTML makes the task fetch the page itself.
        html = null;
    }

    public P2PSniffer(Context context, String srcUrl, String html,
            VideoSnifferCallBack callBack) {
        super(context, srcUrl, callBack);
        this.html = html;
    }

    public boolean isEnabled() {
        VideoConfig config = VideoConfig.getInstance(context);
        if (!config.isP2pSwitchOn())
            return false;

        return (ParserFactory.create(context, srcUrl) != null);
    }

    public void startSniff() {
        new P2PLocalSniffTask(context, callback).execute(srcUrl, html);
    }
}
