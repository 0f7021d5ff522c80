/*
 * Background side of the home scheduler: it runs on the looper it is given and reacts to three
 * message codes. Codes 0 and 1 call the element's onPrepare, with isFirst true or false, then post
 * the same code and element to the UI side. Code 2 only forwards itself, so its UI step is queued
 * behind earlier prepare work sent to this looper.
 */
package com.baidu.searchbox.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.android.common.logging.Log;

class ElementLooperHandler extends Handler {

    final HomeTaskManager mScheduler;

    ElementLooperHandler(HomeTaskManager scheduler, Looper looper) {
        super(looper);
        mScheduler = scheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
        case 0: // first preparation
            if (HomeTaskManager.DEBUG) {
                Log.i("HomeElementScheduler", "prepare data start:" + SystemClock.uptimeMillis());
            }
            if (obj instanceof HomeElement) {
                HomeElement element = (HomeElement) obj;

                // The context comes from the scheduler's container view.
                element.onPrepare(mScheduler.container.getContext(), true);

                // post to ui looper
                mScheduler.postToUi(0, element);
            }
            break;
        case 1: // update
            if (obj instanceof HomeElement) {
                HomeElement element = (HomeElement) obj;

                element.onPrepare(mScheduler.container.getContext(), false);
                // post to ui looper
                mScheduler.postToUi(1, element);

            }
            break;
        case 2: // add views to the container
            mScheduler.postToUi(2, null);
            break;
        default:
            break;
        }

    }
}
