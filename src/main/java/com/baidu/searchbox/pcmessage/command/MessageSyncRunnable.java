/*
 * Background command that syncs message statuses. It parses callback, sessionid and c_token from
 * the JSON payload and validates the session. It then has MessageSender send the callback and
 * hands the reply to MessageSyncListener.
 */
package com.baidu.searchbox.pcmessage.command;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.pcmessage.net.MessageSender;
import com.baidu.searchbox.util.IoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSyncRunnable implements Runnable {

    /**
     * Package-visible so that MessageSyncListener can reach it.
     */
    Context context;

    private String data;

    private boolean flag;

    public MessageSyncRunnable(Context context, String data, boolean flag) {

        this.context = context;
        this.data = data;
        this.flag = flag;

    }

    @Override
    public void run() {

        try {
            if (SessionValidator.DEBUG) {

                Log.v(SessionValidator.TAG, "PUSH MessageSyncRunnable==> data=" + data);
            }

            Thread.currentThread().setName(IoUtils.buildThreadName("pccmd_syncMsg"));

            JSONObject json = new JSONObject(data);
            // Any missing key throws JSONException, which is only logged, so no request goes out.
            String callback = json.getString("callback");
            String sessionid = json.getString("sessionid");
            String c_token = json.getString("c_token");

            if (SessionValidator.validateSession(context, sessionid, c_token)) {

                // The flow matches MessageSendRunnable, except that the listener here only reports
                // statuses.
                MessageSender sender = new MessageSender(context, new MessageSyncListener(this));
                sender.send(callback);

            }

        } catch (JSONException e) {

            if (SessionValidator.DEBUG) {

                Log.e(SessionValidator.TAG, "MessageSyncRunnable==> " + data + " ErrorType " + e.getMessage());
            }

        }
    }
}
