/*
 * Handles messages on the connection service's handler. Message 1000, sent by PollRunnable,
 * schedules a contact sync with the service's application context; any other code is ignored.
 */
package com.baidu.searchbox.pcmessage;

import android.os.Handler;
import android.os.Message;

import com.baidu.searchbox.pcmessage.contacts.ContactsSync;

class ServiceHandler extends Handler {
    final PCMessageConnectionService service;

    ServiceHandler(PCMessageConnectionService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                ContactsSync.scheduleSync(this.service.getApplicationContext());
                break;
            default:
                break;
        }
    }
}
