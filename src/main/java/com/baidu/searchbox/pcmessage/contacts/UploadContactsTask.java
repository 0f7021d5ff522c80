/*
 * Runs a full contacts upload on the worker thread: loads every contact, serializes them as a bare
 * array without versions and sends them with overall "0".
 */
package com.baidu.searchbox.pcmessage.contacts;

import android.content.Context;

import com.baidu.searchbox.util.IoUtils;

import java.util.List;

final class UploadContactsTask implements Runnable {

    final Context context;

    UploadContactsTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Thread.currentThread().setName(IoUtils.buildThreadName("UploadContactsThread"));

        ContactsSync contactsSync = new ContactsSync();
        List contacts = contactsSync.loadContacts(this.context);
        String contactsJson = contactsSync.buildContactsPayload(this.context, contacts, true);
        // The same list goes to the listener, which stores it as the versioned baseline once
        // onSuccess is called.
        contactsSync.uploadContacts(this.context, contactsJson, true, contacts);
    }
}
