package com.baidu.searchbox;

/**
 * Runs BaseActivity.onAppPaused for the outer click listener's activity.
 */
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
        MainActivity.access$1200(outer.activity, null);
    }

    final MainClickListener outer;
}
