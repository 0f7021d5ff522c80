/*
 * Decides whether a cloud sniff may run for a page and, if so, hands the page URL to a
 * P2PServerSniffer task that reports through the shared callback.
 */
package com.baidu.searchbox.video.sniff;

import android.content.Context;

import com.baidu.searchbox.video.VideoConfig;
import com.baidu.searchbox.video.unp2p.CompatChecker;

public class CloudSniffer extends BaseSniffer {

    public CloudSniffer(Context context, String srcUrl,
            VideoSnifferCallBack callBack) {
        super(context, srcUrl, callBack);
    }

    /**
     * True only when the P2P switch is on and CompatChecker does not block this URL; any other
     * combination returns false.
     */
    public boolean isCloudAvailable() {
        VideoConfig config = VideoConfig.getInstance(context);
        if (config.isP2pSwitchOn()) {
            if (!CompatChecker.isCloudBlocked(context, srcUrl)) {
                return true;
            }
        }

        return false;
    }

    public void startCloudSniff() {
        new P2PServerSniffer(context, callback).execute(new String[]{srcUrl});
    }
}
