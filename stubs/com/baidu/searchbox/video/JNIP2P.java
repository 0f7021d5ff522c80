/*
 * Stand-in for the P2P engine binding (com.baidu.searchbox.video.JNIP2P, the Java side of a native
 * P2P download engine that can't be had here). It keeps the tasks it is asked to create, each
 * under a new handle with its url and a started flag; no peer traffic is made.
 */
package com.baidu.searchbox.video;

import java.util.HashMap;

public class JNIP2P {
    private static JNIP2P sInstance;

    private final HashMap<Long, JNITaskCreateParam> tasks = new HashMap<Long, JNITaskCreateParam>();
    private final HashMap<Long, Boolean> started = new HashMap<Long, Boolean>();
    private long nextHandle = 1;
    private boolean initialized;

    private JNIP2P() {
    }

    public static synchronized JNIP2P getInstance() {
        if (sInstance == null) {
            sInstance = new JNIP2P();
        }
        return sInstance;
    }

    public synchronized int init() {
        initialized = true;
        return 0;
    }

    /** Drops every task; create needs init again. */
    public synchronized int uninit() {
        tasks.clear();
        started.clear();
        initialized = false;
        return 0;
    }

    public synchronized int create(JNITaskCreateParam param) {
        if (!initialized || param == null || param.getUrl() == null) {
            return -1;
        }
        param.handle = nextHandle++;
        tasks.put(param.handle, param);
        started.put(param.handle, false);
        return 0;
    }

    public synchronized int start(long handle) {
        if (!tasks.containsKey(handle)) {
            return -1;
        }
        started.put(handle, true);
        return 0;
    }

    public synchronized int stop(long handle) {
        if (!tasks.containsKey(handle)) {
            return -1;
        }
        started.put(handle, false);
        return 0;
    }

    public synchronized int delete(long handle) {
        started.remove(handle);
        return tasks.remove(handle) != null ? 0 : -1;
    }
}
