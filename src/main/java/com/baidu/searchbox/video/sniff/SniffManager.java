/*
 * Funnels sniff requests and results through one Handler, so both are handled on the thread that
 * owns its Looper. sniffUrl and sniffLocal post message 0 with a SniffInfo, and dispatchMessage
 * passes it to startSniff. startSniff checks that the video core is ready and starts one sniffer
 * with this object as its callback. Sniffers report through onSnifferEvent, often from a worker
 * thread; it turns the event into a SniffResult and posts message 1, which dispatchMessage hands
 * to the listener. init must run before any sniff, because the sniffers and the readiness check
 * use the stored context.
 */
package com.baidu.searchbox.video.sniff;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.searchbox.video.Logger;
import com.baidu.searchbox.video.VideoConfig;
import com.baidu.searchbox.video.VideoCoreDownloader;
import com.baidu.searchbox.video.CPU_TYPE;
import com.baidu.searchbox.video.VideoTrigger;
import com.baidu.searchbox.video.PrepareState;
import com.baidu.searchbox.video.cache.CacheFlags;
import com.baidu.searchbox.video.cache.CacheManager2;
import com.baidu.video.CyberPlayer;

public final class SniffManager implements VideoSnifferCallBack {
    
    public enum SNIFF_TYPE {
        INVALIDATE_SNIFF_TYPE,
        GENERIC_SNIFF_TYPE,
        UN_P2P_SNIFF_TYPE,
        P2P_SERVER_SNIFF_TYPE,
        P2P_LOCAL_SNIFF_TYPE,
        ENCODE_SNIFF_TYPE
    }
    
    /**
     * Built when the singleton is constructed. The no-argument Handler binds to the current
     * thread's Looper, so the first getInstance call must come from a thread that has one.
     */
    private Handler handler = new SniffHandler(this);
    private Context context;
    private SniffListener listener;
    private static SniffManager instance = null;
    private CacheFlags positionCache;
    private String sniffUrl;
    
    private SniffManager() {
    }
    
    /**
     * Maps the enum to the numeric type carried in SniffResult. Both P2P types give 2, UN_P2P
     * gives 1, and every other type, including GENERIC and ENCODE, gives 0.
     */
    private int mapSniffType(final SNIFF_TYPE type) {
        int sniffType = 0;
        switch (type) {
        case P2P_SERVER_SNIFF_TYPE:
        case P2P_LOCAL_SNIFF_TYPE:
            sniffType = 2;
            break;
        case UN_P2P_SNIFF_TYPE:
            sniffType = 1;
            break;
        default:
            break;
        }
        return sniffType;
    }
    
    public static SniffManager getInstance() {
        if (instance == null) {
            instance = new SniffManager();
        }
        return instance;
    }
    
    /**
     * Message 0 comes from sniffUrl and sniffLocal, and message 1 from postResult. Any other code
     * is ignored.
     */
    void dispatchMessage(Message msg) {
        switch (msg.what) {
        case 0:
            startSniff((SniffInfo) msg.obj);
            break;
        case 1:
            notifyListener((SniffResult) msg.obj);
            break;
        default:
            break;
        }
    }
    
    /**
     * Posting, instead of calling the listener directly, moves delivery off the sniffer's thread
     * onto the handler's thread.
     */
    private void postResult(final SniffResult result) {
        Message msg = handler.obtainMessage(1);
        msg.obj = result;
        handler.sendMessage(msg);
    }
    
    private void startSniff(final SniffInfo info) {
        // If the core is not ready, the request is dropped and the listener receives nothing for
        // it.
        if (!isCoreReady()) {
            return;
        }
        sniffUrl = info.refer;
        // For a generic request only the first enabled sniffer runs, tried in the order page
        // encoding, non-P2P, then cloud. If none is available, nothing is reported. Any type other
        // than generic and local P2P is ignored.
        if (info.type == SNIFF_TYPE.GENERIC_SNIFF_TYPE) {
            EncodePageSniffer eps = new EncodePageSniffer(context, info.refer, this);
            if (eps.isEnabled()) {
                eps.startSniff();
            } else {
                UnP2PSniffer ups = new UnP2PSniffer(context, info.refer, this);
                if (ups.isEnabled()) {
                    ups.startSniff();
                } else {
                    CloudSniffer cs = new CloudSniffer(context, info.refer, this);
                    if (cs.isCloudAvailable()) {
                        cs.startCloudSniff();
                    }
                }
            }

        } else if (info.type == SNIFF_TYPE.P2P_LOCAL_SNIFF_TYPE) {
            P2PSniffer p2ps = new P2PSniffer(context, info.refer, info.html, this);
            if (p2ps.isEnabled()) {
                p2ps.startSniff();
            }
        }
    }
    
    private void notifyListener(final SniffResult result) {
        if (listener != null) {
            listener.onSniffResult(result);
        }
    }
    
    /**
     * Returns false when preparation failed. ARMV5, ARMV6 and ARMV7_VFP are ready only after a
     * finished download. For example, ARMV6 with SUCCESS_DOWNLOAD points the player at the core
     * directory and returns true, while any other state requests a download and returns false.
     * ARMV7_NEON is ready at once, and any other CPU type is not.
     */
    private boolean isCoreReady() {
        PrepareState state = VideoTrigger.getPrepareState(context);
        if (state != PrepareState.FAILED) {
            VideoConfig config = VideoConfig.getInstance(context);
            CPU_TYPE cpuType = config.getCpuType();
            Logger.debug("SniffManager", "isVideoCoreReady cpuType = " + cpuType);
            boolean prepareComplete = false;
            if (cpuType == CPU_TYPE.ARMV5 || cpuType == CPU_TYPE.ARMV6
                    || cpuType == CPU_TYPE.ARMV7_VFP) {
                // these cores have to be downloaded before use
                try {
                    if (state == PrepareState.SUCCESS_DOWNLOAD) {
                        CyberPlayer.setNativeLlibsDirectory(config.getCoreDir());
                        prepareComplete = true;
                    } else {
                        VideoCoreDownloader.request(context, cpuType);
                        prepareComplete = false;
                    }
                } catch (Exception e) {
                    Logger.error("SniffManager", "isVideoCoreReady: e = " + e.getMessage());
                    prepareComplete = false;
                }
            } else if (cpuType == CPU_TYPE.ARMV7_NEON) {
                prepareComplete = true;
            } else {
                prepareComplete = false;
            }
            return prepareComplete;
        } else {
            return false;
        }
    }
    
    /**
     * Keeps the application context so the long-lived singleton does not hold the caller's
     * context. The position cache is created only on the first call.
     */
    public void init(final Context context) {
        this.context = context.getApplicationContext();
        if (positionCache == null) {
            positionCache = new CacheManager2().getCache(this.context.getApplicationContext());
        }
    }
    
    public void setListener(final SniffListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onSnifferEvent(SnifferEvent event) {
        int sniffType = mapSniffType(event.sniffType);
        // Sniffer codes become listener statuses: 0 stays 0, both 1 and the empty result 2 become
        // 1, and the time out 3 becomes 2. Any other code is dropped without a result.
        switch (event.result) {
        case 0:
            Logger.debug("SniffManager", "sniffer succefull uri is = "
                + event.uri + ", refer = " + event.refer);
            postResult(new SniffResult(0,
                    event.refer, event.uri,
                    event.sniffType, sniffType, event.playUrls));
            break;
        case 1:
            Logger.debug("SniffManager", "sniffer FAIL uri is = "
                + event.uri + ", refer = " + event.refer);
            postResult(new SniffResult(1,
                    event.refer, event.uri,
                    event.sniffType, sniffType, event.playUrls));
            break;
        case 2:
            Logger.debug("SniffManager", "sniffer FAIL_EMPTY uri is = "
                + event.uri + ", refer = " + event.refer);
            postResult(new SniffResult(1,
                    event.refer, event.uri,
                    event.sniffType, sniffType, event.playUrls));
            break;
        case 3:
            Logger.debug("SniffManager", "sniffer FAIL_TIME_OUT uri is = "
                + event.uri + ", refer = " + event.refer);
            postResult(new SniffResult(2,
                    event.refer, event.uri,
                    event.sniffType, sniffType, event.playUrls));
            break;
            default:
                break;
        }
        
    }
    
    public void sniffUrl(final String url) {
        Message msg = handler.obtainMessage(0,
                new SniffInfo(url, null, SNIFF_TYPE.GENERIC_SNIFF_TYPE));
        handler.sendMessage(msg);
    }
    
    public void sniffLocal(final String url, final String html) {
        Message msg = handler.obtainMessage(0,
                new SniffInfo(url, html, SNIFF_TYPE.P2P_LOCAL_SNIFF_TYPE));
        handler.sendMessage(msg);
    }
}
