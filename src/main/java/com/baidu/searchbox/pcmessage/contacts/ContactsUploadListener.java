/*
 * Callback for a contacts upload that holds the contacts just sent. On success it stores them,
 * with versions and the current token, as pendingContacts, the baseline the next diff sync
 * compares against; failures are ignored, so the old baseline stays.
 */
package com.baidu.searchbox.pcmessage.contacts;

import android.content.Context;

import com.baidu.searchbox.pcmessage.net.RequestListener;

import java.util.List;

class ContactsUploadListener implements RequestListener {

    final ContactsSync contactsSync;

    final Context context;

    final List contacts;

    ContactsUploadListener(ContactsSync contactsSync, Context context, List contacts) {
        this.contactsSync = contactsSync;
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public void onSuccess(String response) {
        ContactsSync.pendingContacts = this.contactsSync.buildContactsPayload(this.context, this.contacts, false);
    }

    @Override
    public void onStatus(Status status, String errorMessage) {
    }
}
