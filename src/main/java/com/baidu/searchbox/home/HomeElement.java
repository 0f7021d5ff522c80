/*
 * Base for parts of the home view run by HomeTaskManager. Subclasses build a view, prepare data in
 * onPrepare and fill the view in onBindView, while the scheduler's handlers call these and set
 * mCreated and mShown. post, postDelayed, removeCallbacks and removeSelf forward to the scheduler
 * and do nothing until setScheduler has been called.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class HomeElement {

    protected HomeTaskManager mScheduler;
    /**
     * Set by the UI handler once createView has run, even when it returned null.
     */
    boolean mCreated = false;
    private View mView;

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void onPrepare(Context context, boolean isFirst);

    public abstract void onBindView(View view);

    public void onShow() {
    }

    /**
     * Set once the element has been bound after the attach step; rebind messages are ignored until
     * then.
     */
    boolean mShown = false;

    public boolean isShown() {
        return mShown;
    }

    public void setScheduler(HomeTaskManager sch) {
        mScheduler = sch;
    }

    public void post(Runnable r) {
        if (mScheduler != null) {
            mScheduler.post(r);
        }
    }

    public void postDelayed(Runnable r, long delayMillis) {
        if (mScheduler != null) {
            mScheduler.postDelayed(r, delayMillis);
        }
    }

    public void setView(View v) {
        mView = v;
    }

    public void removeCallbacks(Runnable r) {
        if (mScheduler != null) {
            mScheduler.cancel(r);
        }
    }

    public void removeSelf() {
        if (mScheduler != null) {
            mScheduler.scheduleTask(this);
        }
    }

    public View getView() {
        return mView;
    }

    public void onDestroy() {
    }

}
