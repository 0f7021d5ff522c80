/*
 * Wires the speed test flow: start fetches a command, CommandReceiver runs it, CacheSaveListener
 * saves the result and UploadTrigger uploads the cache. The listeners share this manager's
 * package-private fields.
 */
package com.baidu.searchbox.net.nettest;

import android.content.Context;

import com.baidu.searchbox.SearchBox;

/**
 * 测速管理类.
 *
 */
public class NetTestManager {
    
    final static boolean DEBUG = SearchBox.GLOBAL_DEBUG;

    public final static String TAG = NetTestManager.class.getSimpleName();
    
    Context context;
    
    /**
     * The listeners only keep this reference during construction; they read context later, when
     * they fire.
     */
    private SpeedTestCommandListener commandReceiver = new CommandReceiver(this);
    
    SpeedTestUrlCallback saveListener = new CacheSaveListener(this);
    
    SpeedTestTrigger uploadListener = new UploadTrigger(this);
    
    /**
     * @param context 应用上下文
     */
    public NetTestManager(Context context) {
        this.context = context;
    }
    
    /**
     * 启动测速任务
     */
    public void start() {
        SpeedTestCommandFetcher fetcher = new SpeedTestCommandFetcher(context);
        fetcher.setListener(commandReceiver);
        fetcher.requestCommand();
    }
}
