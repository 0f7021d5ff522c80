/*
 * Content observer that turns change notifications into a delayed poll on the service's handler,
 * reusing the service's shared poll runnable.
 */
package com.baidu.searchbox.pcmessage;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

final class DelayedChangeObserver extends ContentObserver {

    final PCMessageConnectionService service;

    final int delayMillis;

    @SuppressWarnings("deprecation")
	public DelayedChangeObserver(PCMessageConnectionService service,
            Context context, Handler handler) {

        super(handler);
        this.service = service;
        delayMillis = 3000;

    }

    @Override
    public void onChange(boolean selfChange) {

        // Cancelling before reposting restarts the 3000 ms delay, so changes at 0 ms and 2000 ms
        // give one poll at 5000 ms.
        service.handler.removeCallbacks(service.pollRunnable);
        service.handler.postDelayed(service.pollRunnable, delayMillis);
    }
}
