/*
 * Runnable that reports the listener's activity as paused through BaseActivity, then calls
 * setupFragments(null) on that activity.
 */
package com.baidu.searchbox;

class ActivityCleanupTask
    implements Runnable
{

    ActivityCleanupTask(MainClickListener mainclicklistener)
    {
        outer = mainclicklistener;
    }

    @Override
    public void run(){
        BaseActivity.onAppPaused(outer.activity);
        outer.activity.setupFragments(null);
    }

    final MainClickListener outer;
}
