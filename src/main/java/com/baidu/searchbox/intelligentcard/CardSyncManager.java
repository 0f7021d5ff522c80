/*
 * A lazily created singleton holding the count of cards with new prompts and the listeners told
 * when that count changes. It schedules sync work on AsyncTaskAssistant's worker. scheduleSync
 * posts the shared syncTask after a given delay, and scheduleDelayedSync posts a new
 * PeriodicSyncRunnable after 4 seconds. stopPeriodicSync removes the timer task named
 * "cardSynTask".
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.TimerServiceManager;
import com.baidu.searchbox.util.AsyncTaskAssistant;

import java.util.ArrayList;

public final class CardSyncManager {
    static final boolean debug = (SearchBox.DEBUG & true);
    public static CardSyncManager instance = null;
    static final String tag = CardSyncManager.class.getSimpleName();
    Context context;
    private ArrayList listeners;
    private int updateNum;
    Runnable syncTask = new CardSyncRunnable(this);

    private CardSyncManager(Context context) {
        // The singleton keeps the application context because it outlives whatever context first
        // asked for it.
        this.context = context.getApplicationContext();
        this.listeners = new ArrayList();
    }

    public static CardSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardSyncManager(context);
        }
        return instance;
    }

    void setUpdateNum(int num) {
        if (debug) {
            Log.d(tag, "setUpdateNum: " + num);
        }
        // Listeners hear only real changes: setting 3 when the count is already 3 does nothing.
        if (this.updateNum != num) {
            this.updateNum = num;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        if (this.listeners != null) {
            // Iterating a snapshot lets a listener add or remove listeners inside onUpdate without
            // breaking the loop.
            for (Object obj : this.listeners.toArray()) {
                ((UpdateListener) obj).onUpdate();
            }
        }
    }

    public void scheduleDelayedSync() {
        AsyncTaskAssistant.postDelayedWorker(new PeriodicSyncRunnable(this), 4000L);
    }

    public void scheduleSync(long delay) {
        AsyncTaskAssistant.postDelayedWorker(this.syncTask, delay);
    }

    public void addListener(UpdateListener listener) {
        // A listener already present is not added twice, so it gets one onUpdate per change.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void stopPeriodicSync() {
        if (debug) {
            Log.d(tag, "stopPeroidSyn");
        }
        TimerServiceManager manager = TimerServiceManager.getInstance(this.context);
        manager.removeTask(manager.findTaskByName("cardSynTask"));
    }

    public void removeListener(UpdateListener listener) {
        this.listeners.remove(listener);
    }

    public void clearUpdateNum() {
        setUpdateNum(0);
    }

    public int getUpdateNum() {
        return this.updateNum;
    }
}
