/*
 * Background command that ends the PC session when the server asks for it. It parses sessionid and
 * c_token from the payload. It disconnects only if a session is connected and both values match
 * the stored connect sign and token, ignoring case, and then broadcasts a disconnect intent within
 * this app's package. The statistics event is logged in the finally block, so it is recorded
 * whether or not the payload parsed or the session matched.
 */
package com.baidu.searchbox.pcmessage.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionCloseRunnable implements Runnable {

    private Context context;

    private String data;

    @SuppressWarnings("unused")
    private boolean flag;

    public SessionCloseRunnable(Context context, String data, boolean flag) {

        this.context = context;
        this.data = data;
        this.flag = flag;

    }

    @Override
    public void run() {

        try {
            if (SessionValidator.DEBUG) {

                Log.v(SessionValidator.TAG, "PUSH SessionCloseRunnable==> data=" + data);

            }

            Thread.currentThread().setName(IoUtils.buildThreadName("pccmd_shutdown"));

            JSONObject json = new JSONObject(data);

            String session = json.getString("sessionid");
            String phoneToken = json.getString("c_token");

            // Unlike validateSession, an empty value or a mismatch here neither sends a shutdown
            // request nor disconnects; the command simply does nothing.
            if (PCMessageConfig.isConnected() &&
                    !TextUtils.isEmpty(phoneToken) &&
                    !TextUtils.isEmpty(session) &&
                    session.equalsIgnoreCase(PCMessageConfig.getInstance(context).getConnectSign())
                    && phoneToken.equalsIgnoreCase(PCMessageConfig.getToken())) {

                PCMessageConfig.getInstance(context).disconnect(true);

                // tell UI to update
                Intent intent = new Intent(
                        "com.baidu.searchbox.pcmessage.PCMessageConnectSuccessActivity.DisconnectFilter");
                // setPackage keeps the broadcast inside this app.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);

            }


        } catch (JSONException e) {
            if (SessionValidator.DEBUG) {

                Log.e(SessionValidator.TAG, "SessionCloseRunnable==> " + data + " ErrorType " + e.getMessage());
            }
        } finally {
            StatisticsLogger.logEvent(context, "014003");
        }

    }
}
