/*
 * Runs a diff sync on the worker thread: if a baseline snapshot exists it parses it, and only when
 * the snapshot's token equals the current session token does it reload the device contacts and
 * upload the difference.
 */
package com.baidu.searchbox.pcmessage.contacts;

import android.content.Context;

import com.baidu.searchbox.pcmessage.config.PCMessageConfig;

import java.util.List;

final class SyncContactsTask implements Runnable {

    final Context context;

    SyncContactsTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String oldContactsJson = ContactsSync.pendingContacts;
        // An empty baseline, as after disconnect or before the first successful upload, skips the
        // sync.
        if (!"".equals(oldContactsJson)) {
            ContactsSync contactsSync = new ContactsSync();
            StringBuffer tokenSb = new StringBuffer();
            List oldContacts = contactsSync.parseContactsJson(oldContactsJson, tokenSb);
            String oldToken = tokenSb.toString();

            String currentToken = PCMessageConfig.getToken();
            // A baseline recorded under another token is ignored instead of diffed.
            if (oldToken.equals(currentToken)) {
                List newContacts = contactsSync.loadContacts(this.context);
                ContactsSync.uploadDiff(this.context, newContacts, oldContacts);
            }
        }
    }
}
