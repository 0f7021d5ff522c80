/*
 * Sniffs a playable video URL through CyberPlayerUtils, but only when the unp2p switch is on and
 * CompatChecker reports the page compatible. startSniff passes this object as the library
 * callback. onComplete then turns the library's result into an unp2p SnifferEvent for the outer
 * callback: code 0 on success, 1 on cancel or error, and 3 on timeout. The event's source is the
 * refer value the library hands back, not srcUrl.
 */
package com.baidu.searchbox.video.sniff;

import android.content.Context;

import com.baidu.searchbox.video.Logger;
import com.baidu.searchbox.video.VideoConfig;
import com.baidu.searchbox.video.unp2p.CompatChecker;
import com.baidu.video.utils.CyberPlayerUtils;

public class UnP2PSniffer extends BaseSniffer implements CyberPlayerUtils.SnifferCallback {

    public UnP2PSniffer(Context context, String srcUrl,
            VideoSnifferCallBack callBack) {
        super(context, srcUrl, callBack);
    }

    public boolean isEnabled() {
        VideoConfig config = VideoConfig.getInstance(context);
        if (!config.isUnp2pSwitchOn())
            return false;

        return CompatChecker.isUnp2pCompatible(context, srcUrl);
    }

    public void startSniff() {
        try {
            // Passes a timeout of 10000L. An IllegalArgumentException from this call is only
            // logged, so the callback then receives no event at all.
            CyberPlayerUtils.sniffVideoSourceURL(srcUrl, 10000L,
                    this);
        } catch (IllegalArgumentException e) {
            Logger.info("UnP2PSniffer", "cyberplayer sniff error "
                    + e.getMessage());
        }
    }

    @Override
    public void onComplete(String refer,
            String uri, CyberPlayerUtils.SnifferCallback.SnifferResult snifferResult) {
        Logger.info("UnP2PSniffer", "onComplete: refer = " + refer
                + ", url = " + uri);
        switch (snifferResult) {
            case rSuccessful:
                Logger.info("UnP2PSniffer", "sniffer succefull uri is = " + uri + ", refer = " + refer);
                if (callback != null) {
                    SnifferEvent event = new SnifferEvent(0,
                            SniffManager.SNIFF_TYPE.UN_P2P_SNIFF_TYPE, refer, uri, null);
                    callback.onSnifferEvent(event);
                }
                break;
            // Cancel and error share code 1, so a receiver cannot tell them apart from the code
            // alone.
            case rCancel:
                Logger.info("UnP2PSniffer", "sniffer Cancel uri is = " + uri + ", refer = " + refer);
                if (callback != null) {
                    SnifferEvent event = new SnifferEvent(1,
                            SniffManager.SNIFF_TYPE.UN_P2P_SNIFF_TYPE, refer, uri, null);
                    callback.onSnifferEvent(event);
                }
                break;
            case rError:
                Logger.info("UnP2PSniffer", "sniffer Error uri is = " + uri + ", refer = " + refer);
                if (callback != null) {
                    SnifferEvent event = new SnifferEvent(1,
                            SniffManager.SNIFF_TYPE.UN_P2P_SNIFF_TYPE, refer, uri, null);
                    callback.onSnifferEvent(event);
                }
                break;
            // Timeout gets its own code 3, distinct from the generic failure code.
            case rTimeout:
                Logger.info("UnP2PSniffer", "sniffer Timeout uri is = " + uri + ", refer = " + refer);
                if (callback != null) {
                    SnifferEvent event = new SnifferEvent(3,
                            SniffManager.SNIFF_TYPE.UN_P2P_SNIFF_TYPE, refer, uri, null);
                    callback.onSnifferEvent(event);
                }
                break;
            // Any other result value is ignored and produces no event.
            default:
                break;
        }
    }

}
