/*
 * Attaches video detection to a browser window. The constructor wires a page listener, a sniff
 * callback, a handler and the local_obj JavaScript bridge, and the instance stays reachable only
 * through those registrations. A sniff result travels through SniffCallback and TriggerHandler to
 * handleSniff, which checks that it still belongs to the current URL before showing a float bar at
 * the bottom of the window. A static cache records whether the video core libraries are ready in
 * this process.
 */
package com.baidu.searchbox.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.browser.explore.BdExploreListener;
import com.baidu.browser.explore.BdExploreView;
import com.baidu.browser.framework.BdWindow;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.video.sniff.SniffListener;
import com.baidu.searchbox.video.sniff.SniffManager;
import com.baidu.searchbox.video.sniff.SniffManager.SNIFF_TYPE;
import com.baidu.searchbox.video.sniff.SniffResult;
import com.baidu.searchbox.video.statistics.VideoStatistic;
import com.baidu.searchbox_zte.R;

/**
 * 扫描浏览器页面是否为视频页面，并显示触发条。
 */
public final class VideoTrigger {

    /**
     * Follows the app-wide debug flag; "& true" does not change it.
     */
    static final boolean DEBUG = SearchBox.DEBUG & true;
    static final String TAG = "VideoTrigger";

    /**
     * Set only by getPrepareState. Once it leaves UNPREPARED it is never recomputed, so FAILED
     * persists until the process restarts.
     */
    private static PrepareState sPrepareState = PrepareState.UNPREPARED;

    BdWindow window;
    /**
     * Non-null from showFloatBar until hideFloatBar, and it guards against showing a second bar.
     */
    LinearLayout floatBarView;
    /**
     * Set by PageStateListener on each page start and compared with every result's refer.
     */
    String currentUrl;

    private boolean detectVideo;
    /**
     * Static, so it records the first non-home page across all windows.
     */
    static boolean sDetectVideo;

    SniffManager sniffManager;
    private BdExploreListener exploreListener;
    Handler handler;
    SniffListener sniffListener;

    private VideoTrigger(BdWindow window) {
        floatBarView = null;
        detectVideo = false;
        sniffManager = SniffManager.getInstance();
        exploreListener = new PageStateListener(this);
        handler = new TriggerHandler(this);
        sniffListener = new SniffCallback(this);
        this.window = window;
        BdExploreView webView = window.getExploreView();
        if (webView != null) {
            // Registered under the name that the injected scripts call.
            webView.addJavascriptInterface(new InJavaScriptLocalObj(this), "local_obj");
        }
        window.setExploreListener(exploreListener);
        sniffManager.init(window.getContext());
    }

    /**
     * 获得内核动态库的准备状态，结果在进程内缓存。
     */
    public static PrepareState getPrepareState(Context context) {
        // Installed core files give SUCCESS_DOWNLOAD without loading anything. Otherwise it loads
        // ffmpeg and JNIP2P, and any Throwable, such as a link error, yields FAILED.
        if (sPrepareState == PrepareState.UNPREPARED) {
            VideoConfig videoConfig = VideoConfig.getInstance(context);
            if (videoConfig.isCoreInstalled()) {
                sPrepareState = PrepareState.SUCCESS_DOWNLOAD;
            } else {
                boolean loadLibrarySuccess = false;
                try {
                    System.loadLibrary("ffmpeg");
                    JNIP2P.getInstance();
                    loadLibrarySuccess = true;
                } catch (Throwable t) {
                }

                if (loadLibrarySuccess) {
                    sPrepareState = PrepareState.SUCCESS_LOADLIBRARY;
                } else {
                    sPrepareState = PrepareState.FAILED;
                }
            }
        }
        return sPrepareState;
    }

    public static void attach(BdWindow window) {
        // The new instance is not stored; the window's listener and the bridge keep it reachable.
        new VideoTrigger(window);
    }

    // 处理嗅探成功的结果
    void handleSniff(SniffResult result) {
        // A result whose refer differs from currentUrl, ignoring case, belongs to an earlier page
        // and is dropped.
        if (currentUrl != null) {
            if (currentUrl.equalsIgnoreCase(result.refer)) {
                // Unp2p results show the bar at once. Server results wait 1000 ms and check again.
                // Local results show only when no bar exists.
                if (result.type == SNIFF_TYPE.UN_P2P_SNIFF_TYPE) {
                    showFloatBar(result);
                } else if (result.type == SNIFF_TYPE.P2P_SERVER_SNIFF_TYPE) {
                    if (DEBUG) {
                        Log.d(TAG, "handleSniffSuccess:P2P_SERVER_SNIFF_TYPE mExploreFloatBarView = " + floatBarView);
                    }
                    if (floatBarView == null) {
                        if (DEBUG) {
                            Log.d(TAG, "delay send for P2P_SERVER_SNIFF_TYPE");
                        }
                        // After one second showFloatBarDelayed re-reads the URL and shows the bar
                        // only if the URL still matches and no bar appeared in the meantime.
                        Message msg = handler.obtainMessage(TriggerHandler.MSG_SHOW_FLOAT_DELAYED, result);
                        handler.sendMessageDelayed(msg, 1000L);
                    } else {
                        if (DEBUG) {
                            Log.d(TAG, "P2P_SERVER_SNIFF_TYPE mExploreFloatBarView is not null, don't show");
                        }
                    }
                } else if (result.type == SNIFF_TYPE.P2P_LOCAL_SNIFF_TYPE) {
                    if (DEBUG) {
                        Log.d(TAG, "handleSniffSuccess: P2P_LOCAL_SNIFF_TYPE mExploreFloatBarView = " + floatBarView);
                    }
                    if (!(floatBarView != null)) {
                        if (DEBUG) {
                            Log.d(TAG, "loca float show for P2P_LOCAL_SNIFF_TYPE");
                        }
                        showFloatBar(result);
                    } else {
                        if (DEBUG) {
                            Log.d(TAG, "P2P_LOCAL_SNIFF_TYPE mExploreFloatBarView is not null, don't show");
                        }
                    }
                }
            } else {
                if (DEBUG) {
                    Log.e(TAG, "Different: mCurrentUrl = " + currentUrl + ", scrUrl " + result.refer);
                }
            }
        }
    }

    final void showFloatBarDelayed(SniffResult result) {
        // Uses the web view's live URL rather than currentUrl, and falls back to window.getUrl
        // when the view has none.
        String url = getCurrentUrl();
        if (url == null) {
            url = window.getUrl();
        }
        if (url != null) {
            if (url.equalsIgnoreCase(result.refer)) {
                if (floatBarView == null) {
                    if (DEBUG) {
                        Log.d(TAG, "show float for P2P_SERVER_SNIFF_TYPE");
                    }
                    showFloatBar(result);
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "Do not show float for P2P_SERVER_SNIFF_TYPE");
                    }
                }
            }
        }
    }

    final String getCurrentUrl() {
        String url = null;
        BdExploreView webView = window.getExploreView();
        if (webView != null) {
            url = webView.getUrl();
        }
        return url;
    }

    /**
     * Inflates the bar once; while a bar exists, later calls do nothing and keep the first
     * result's click target.
     */
    private void showFloatBar(final SniffResult result) {
        if (floatBarView == null) {
            floatBarView = (LinearLayout) LayoutInflater.from(window.getContext()).inflate(R.layout.video_explore_floatbar_view, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            TextView iconView = (TextView) floatBarView.findViewById(R.id.video_explorer_floatbar_icon);
            // The count icon appears only when there is no single uri and more than one play URL;
            // for example, a null uri with 3 play URLs shows "3".
            if (result.uri == null && result.playUrls != null && result.playUrls.size() > 1) {
                iconView.setBackgroundResource(R.drawable.video_floatbaricon_multil);
                iconView.setText(String.valueOf(result.playUrls.size()));
            } else {
                iconView.setBackgroundResource(R.drawable.video_floatbaricon_single);
                iconView.setText("");
            }
            RelativeLayout play = (RelativeLayout) floatBarView.findViewById(R.id.video_explore_floatbar_play);
            play.setOnClickListener(new VideoTriggerClickListener(this, result));
            ImageButton exitBtn = (ImageButton) floatBarView.findViewById(R.id.video_explore_floatbar_exit);
            exitBtn.setOnClickListener(new FloatBarExitListener(this));
            window.addView(floatBarView, params);
            // The statistic is reported once for each bar that is inflated.
            VideoStatistic.reportBannerShown(window.getContext());
        }
    }

    /**
     * Runs on every page start. Clearing the field lets showFloatBar inflate a new bar for the
     * next result.
     */
    final void hideFloatBar() {
        if (floatBarView != null) {
            window.removeView(floatBarView);
            floatBarView = null;
        }
    }

}
