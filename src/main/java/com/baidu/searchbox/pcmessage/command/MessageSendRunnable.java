/*
 * Background command for sending PC messages. It parses callback, sessionid and c_token from the
 * JSON payload and validates the session. It then has MessageSender send the callback string with
 * a MessageAcquireListener, which does the actual SMS sending when the reply arrives.
 */
package com.baidu.searchbox.pcmessage.command;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.pcmessage.net.MessageSender;
import com.baidu.searchbox.util.IoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendRunnable implements Runnable {

    /**
     * Package-visible so that MessageAcquireListener can reach the context and the payload.
     */
    Context context;

    String data;

    @SuppressWarnings("unused")
    private boolean flag;

    public MessageSendRunnable(Context context, String data, boolean flag) {

        this.context = context;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public void run() {

        try {
            if (SessionValidator.DEBUG) {

                Log.v(SessionValidator.TAG, "PUSH MessageSendRunnable==> data=" + data);
            }

            Thread.currentThread().setName(IoUtils.buildThreadName("pccmd_sendMsg"));

            JSONObject json = new JSONObject(data);

            String callback = json.getString("callback");
            String sessionid = json.getString("sessionid");
            String c_token = json.getString("c_token");

            // When validation fails, no request is sent; validateSession handles any shutdown or
            // disconnect itself.
            if (SessionValidator.validateSession(context, sessionid, c_token)) {

                // The listener keeps a reference to this runnable, so the reply is handled with
                // the same context and payload.
                MessageSender sender = new MessageSender(context, new MessageAcquireListener(this));
                sender.send(callback);

            }

        } catch (JSONException e) {

            if (SessionValidator.DEBUG) {

                Log.e(SessionValidator.TAG, "MessageSendRunnable==> " + data + " ErrorType " + e.getMessage());
            }

        }

    }
}
