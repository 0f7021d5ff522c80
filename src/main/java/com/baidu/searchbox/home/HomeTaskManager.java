/*
 * Schedules home-screen elements. Tasks are registered with addTask; start then creates a worker
 * HandlerThread and queues every element to it in list order. UI-side work goes through uiHandler
 * via post, postDelayed, cancel and postToUi. Worker messages use codes 0, 1 and 2, which
 * ElementLooperHandler interprets. destroy tears down the elements and the thread and blocks any
 * later start.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.hotspot.HotspotCard;

import java.util.ArrayList;
import java.util.Iterator;

public class HomeTaskManager {
    /**
     * The "& true" changes nothing, so DEBUG simply follows GLOBAL_DEBUG.
     */
    static final boolean DEBUG = SearchBox.GLOBAL_DEBUG & true;
    private boolean destroyed = false;
    LayoutInflater inflater;
    ViewGroup container;
    ArrayList<HomeElement> tasks = new ArrayList<HomeElement>();
    private HandlerThread handlerThread;
    private Handler uiHandler;
    private Handler workHandler;

    public HomeTaskManager(Context context, ViewGroup root) {
        this.inflater = LayoutInflater.from(context);
        this.container = root;
        this.uiHandler = new ElementUiHandler(this);
    }

    public void addTask(HomeElement task) {
        this.tasks.add(task);
        task.setScheduler(this);
    }

    public void start() {
        if (!this.destroyed) {
            this.handlerThread = new HandlerThread("BD_SearchBox_Home_Init");
            this.handlerThread.start();
            // workHandler stays null until start runs, so postToWorker and scheduleTask do nothing
            // before then.
            this.workHandler = new ElementLooperHandler(this, this.handlerThread.getLooper());
            Iterator it = this.tasks.iterator();
            while (it.hasNext()) {
                HomeElement ele = (HomeElement) it.next();
                // Card elements get an extra message 2 queued ahead of them
                if (ele instanceof HotspotCard || ele instanceof CardElement) {
                    postToWorker(2, null);
                }
                postToWorker(0, ele);
            }
            // A final code 2 always closes the queue. For tasks [HotspotCard, other], the worker
            // receives 2, 0(card), 0(other), 2.
            postToWorker(2, null);
        }
    }

    public void cancel(Runnable r) {
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacks(r);
        }
    }

    public void post(Runnable r) {
        if (this.uiHandler != null) {
            this.uiHandler.post(r);
        }
    }

    public void postDelayed(Runnable r, long delay) {
        if (this.uiHandler != null) {
            this.uiHandler.postDelayed(r, delay);
        }
    }

    public void startPendingTasks() {
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            HomeElement ele = (HomeElement) it.next();
            // Only elements already marked as shown get onShow; the others are skipped.
            if (ele.mShown) {
                ele.onShow();
            }
        }
    }

    public synchronized void scheduleTask(HomeElement ele) {
        // Code 1 queues a single element to the worker again after start has run.
        postToWorker(1, ele);
    }

    public void destroy() {
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            HomeElement ele = (HomeElement) it.next();
            ele.onDestroy();
        }
        this.tasks.clear();
        // handlerThread is null if start never ran.
        if (this.handlerThread != null) {
            this.handlerThread.quit();
        }
        this.handlerThread = null;
        // The flag only stops a later start call; post and postToUi still reach uiHandler.
        this.destroyed = true;
    }

    void postToUi(int what, Object o) {
        if (this.uiHandler != null) {
            Message.obtain(this.uiHandler, what, o).sendToTarget();
        }
    }

    private void postToWorker(int what, Object o) {
        if (this.workHandler != null) {
            Message.obtain(this.workHandler, what, o).sendToTarget();
        }
    }
}
