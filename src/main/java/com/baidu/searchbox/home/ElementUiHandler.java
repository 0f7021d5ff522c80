/*
 * UI side of the home scheduler. It is built without a looper argument, so it uses the looper of
 * the thread that creates it. Code 0 creates an element's view at most once, code 1 rebinds an
 * element already shown, and code 2 attaches every created element not yet shown. mCreated and
 * mShown record each element's progress.
 */
package com.baidu.searchbox.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ElementUiHandler extends Handler {

    final HomeTaskManager mScheduler;

    ElementUiHandler(HomeTaskManager scheduler) {
        super();
        mScheduler = scheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
        case 0: // create the view
            if (obj instanceof HomeElement) {
                HomeElement task = (HomeElement) obj;
                View taskView = task.getView();

                // Checking mCreated as well means an element whose createView returned null is not
                // asked again.
                if (!task.mCreated && taskView == null) {
                    task.setView(task.createView(mScheduler.inflater, mScheduler.container));
                    task.mCreated = true;
                }
            }
            break;
        case 1: // rebind a shown view
            if (obj instanceof HomeElement) {
                HomeElement task = (HomeElement) obj;
                if (task.mShown) {
                    task.onBindView(task.getView());
                }
            }
            break;
        case 2: // add created views to the container
            for (HomeElement task : mScheduler.tasks) {
                if (!task.mShown && task.mCreated) {
                    final View view = task.getView();
                    // A null view is not added, yet the element is still bound and marked shown; a
                    // view that already has a parent is not added a second time.
                    if (view != null && view.getParent() == null) {
                        mScheduler.container.addView(view);
                    }
                    task.onBindView(view);
                    task.mShown = true;
                }
            }
            break;
        default:
            break;
        }
    }
}
