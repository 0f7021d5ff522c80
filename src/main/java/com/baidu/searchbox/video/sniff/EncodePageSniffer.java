/*
 * Handles pages whose source URL is encoded. It decodes the URL with the config's nsrc token,
 * tries an unp2p sniff on the decoded URL, then falls back to a cloud sniff. When neither can run,
 * or decoding yields null, it reports failure code 1 with the encode sniff type. isEnabled repeats
 * the same decode as startSniff, so both depend on the same token.
 */
package com.baidu.searchbox.video.sniff;

import android.content.Context;

import com.baidu.searchbox.video.Logger;
import com.baidu.searchbox.video.SrcUrlDecoder;
import com.baidu.searchbox.video.VideoConfig;

public class EncodePageSniffer extends BaseSniffer {

    private VideoSnifferCallBack refererCallback;

    public EncodePageSniffer(Context context, String srcUrl,
            VideoSnifferCallBack callBack) {
        super(context, srcUrl, callBack);
        // The inner sniffers report to refererCallback, which wraps this instance, not to the outer
        // callback.
        refererCallback = new RefererSniffCallBack(this);
    }

    public boolean isEnabled() {
        VideoConfig config = VideoConfig.getInstance(context);
        // With both switches off, neither inner sniffer could ever start, so the page is rejected
        // before decoding.
        if (!config.isP2pSwitchOn() && !config.isUnp2pSwitchOn()) {
            return false;
        }

        String decodeUrl = SrcUrlDecoder.decodeSrcUrl(srcUrl,
                config.getNsrcToken());
        if (decodeUrl == null) {
            return false;
        }

        return true;
    }

    public void startSniff() {
        VideoConfig config = VideoConfig.getInstance(context);
        String decodeUrl = SrcUrlDecoder.decodeSrcUrl(srcUrl, config.getNsrcToken());
        if (decodeUrl != null) {
            UnP2PSniffer unp2pSniffer = new UnP2PSniffer(context, decodeUrl, refererCallback);
            if (unp2pSniffer.isEnabled()) {
                unp2pSniffer.startSniff();
            } else {
                CloudSniffer cloudSniffer = new CloudSniffer(context, decodeUrl, refererCallback);
                if (cloudSniffer.isCloudAvailable()) {
                    cloudSniffer.startCloudSniff();
                } else {
                    // The failure event carries the original encoded srcUrl rather than decodeUrl.
                    if (callback != null) {
                        callback.onSnifferEvent(new SnifferEvent(1,
                                SniffManager.SNIFF_TYPE.ENCODE_SNIFF_TYPE, srcUrl, null, null));
                    }
                }
            }
        } else {
            // Decoding failed, so no inner sniffer was started and the outer callback receives
            // code 1 directly.
            Logger.info("EncodePageSniff", "EncodePageSniff erro srcUrl = " + srcUrl);
            if (callback != null) {
                callback.onSnifferEvent(new SnifferEvent(1,
                        SniffManager.SNIFF_TYPE.ENCODE_SNIFF_TYPE, srcUrl, null, null));
            }
        }
    }
}
