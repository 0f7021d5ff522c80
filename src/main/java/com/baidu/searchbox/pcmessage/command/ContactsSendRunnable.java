/*
 * Background command that uploads all contacts once the payload's sessionid and c_token pass
 * session validation. The upload sits after the try block, so it runs only when parsing and
 * validation have succeeded, and any exception it throws is not caught here.
 */
package com.baidu.searchbox.pcmessage.command;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.pcmessage.contacts.ContactsSync;
import com.baidu.searchbox.util.IoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSendRunnable implements Runnable {

    private Context context;

    private String data;

    @SuppressWarnings("unused")
    private boolean flag;

    public ContactsSendRunnable(Context context, String data, boolean flag) {

        this.context = context;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public void run() {

        if (SessionValidator.DEBUG) {

            Log.v(SessionValidator.TAG, "PUSH ContactsSendRunnable==> data=" + data);
        }

        try {

            Thread.currentThread().setName(IoUtils.buildThreadName("pccmd_sendTel"));

            // Malformed JSON or a missing key lands in the catch, which returns without uploading.
            JSONObject json = new JSONObject(data);

            String sessionid = json.getString("sessionid");
            String c_token = json.getString("c_token");

            if (!SessionValidator.validateSession(context, sessionid, c_token)) {

                // A failed session check ends the command without a log entry.
                return;
            }

        } catch (JSONException e) {

            if (SessionValidator.DEBUG) {

                Log.e(SessionValidator.TAG, "PUSH ContactsSendRunnable==> " + data + " ErrorType " + e.getMessage());
            }

            return;
        }

        ContactsSync.uploadAllContacts(context);
    }
}
