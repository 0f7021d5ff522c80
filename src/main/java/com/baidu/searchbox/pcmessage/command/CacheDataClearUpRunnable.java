/*
 * Background command that reads sessionid and c_token from a JSON payload, checks them against the
 * current PC connection and, if they match, reloads the message send control's messages. Parse
 * failures and other exceptions are caught and only logged in debug builds, so run does not pass
 * them on.
 */
package com.baidu.searchbox.pcmessage.command;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.database.MessageSendControl;
import com.baidu.searchbox.util.IoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheDataClearUpRunnable implements Runnable {

    private Context context;

    private String data;

    @SuppressWarnings("unused")
    private boolean flag;

    public CacheDataClearUpRunnable(Context context, String data, boolean flag) {

        this.context = context;
        this.data = data;
        this.flag = flag;

    }

    @Override
    public void run() {
        try {
            if (SessionValidator.DEBUG) {

                Log.v(SessionValidator.TAG, "CacheDataClearUpRunnable==> data=" + data);
            }

            // Gives the worker thread a name specific to this command.
            Thread.currentThread().setName(IoUtils.buildThreadName("pccmd_clearData"));

            JSONObject json = new JSONObject(data);
            // getString throws JSONException when either key is missing, which skips the reload.
            String sessionid = json.getString("sessionid");
            String c_token = json.getString("c_token");

            // validateSession can also send a shutdown request or disconnect, depending on how the
            // check fails.
            if (SessionValidator.validateSession(context, sessionid, c_token)) {

                MessageSendControl.getInstance(context)
                        .reloadMessages();
            }

        } catch (JSONException e) {

            if (SessionValidator.DEBUG) {

                Log.e(SessionValidator.TAG, "CacheDataClearUpRunnable==> " + data + " ErrorType " + e.getMessage());
            }

        } catch (Exception e) {

            if (SessionValidator.DEBUG) {

                Log.e(SessionValidator.TAG, "CacheDataClearUpRunnable==>  " + e.getMessage());
            }

        }
    }
}
