/*
 * Shared session check and debug settings used by the PC command runnables.
 */
package com.baidu.searchbox.pcmessage.command;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchbox.pcmessage.config.BuildConfig;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.net.MessageSender;

public final class SessionValidator {

    static final String TAG = SessionValidator.class.getName();

    /**
     * DEBUG follows BuildConfig.DEBUG; the & true does not change its value.
     */
    static final boolean DEBUG = BuildConfig.DEBUG & true;

    private SessionValidator() {

    }

    /**
     * Returns true only when a PC session is connected and both ids match the stored connect sign
     * and token, ignoring case. Each failure has a different side effect: with no connection it
     * sends a shutdown request to the server, with an empty id it disconnects locally, and a plain
     * mismatch just returns false.
     */
    public static boolean validateSession(Context context, String sessionid, String c_token) {

        if (!PCMessageConfig.isConnected()) {

            MessageSender messageSender = new MessageSender(context,
                    new NoOpRequestListener());

            messageSender.send(PCMessageConfig.getInstance(context)
                    .getSessionShutdownUrl());

            return false;

        } else {
            if ((TextUtils.isEmpty(sessionid))
                    || (TextUtils.isEmpty(c_token))) {

                PCMessageConfig.getInstance(context).disconnect(true);

                return false;

            } else if (!sessionid.equalsIgnoreCase(PCMessageConfig
                    .getInstance(context).getConnectSign())
                    || !c_token
                            .equalsIgnoreCase(PCMessageConfig.getToken())) {

                return false;

            }

        }

        return true;
    }

}
