/*
 * Handles the server's reply to a message-send command. If the SIM is not ready, the reply is
 * parsed as message statuses with the flag true and reported back, and nothing is sent. Otherwise
 * the reply is JSON with an error_code. A code of 0 means the data field holds Base64 text, which
 * is decoded, passed through PCMessageConfig.inflate and handed to the SMS sender as JSON. A code
 * of 403 disconnects the PC session, and any other code goes to PCMessageConfig.onErrorCode.
 */
package com.baidu.searchbox.pcmessage.command;

import android.util.Base64;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.net.RequestListener;
import com.baidu.searchbox.pcmessage.net.RequestListener.Status;
import com.baidu.searchbox.pcmessage.sms.send.SmsSender;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MessageAcquireListener implements RequestListener {

    final MessageSendRunnable owner;

    MessageAcquireListener(MessageSendRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String data) {
        if (!SmsSender.getInstance(owner.context).isSimReady()) {
                    List messageStatuses = null;

                    messageStatuses = SmsSender.getInstance(owner.context).parseMultiMessageStatus(
                            data, true);

                    SmsSender.getInstance(owner.context).reportMessageStatus(messageStatuses);
                } else {

        try {

            JSONObject json = new JSONObject(data);
            int errorCode = json.getInt("error_code");

            if (SessionValidator.DEBUG) {

                Log.d(SessionValidator.TAG, "errorCode ===> " + "aquire message content is " + errorCode);
            }

            if (errorCode == 0) {

                if (SessionValidator.DEBUG) {

                    Log.d(SessionValidator.TAG, "message  " + "zip data is " + data);
                }

                byte[] bytes = Base64.decode(json.getString("data"),Base64.DEFAULT);

                String unzipData = PCMessageConfig.inflate(bytes);

                if (SessionValidator.DEBUG) {

                    Log.d(SessionValidator.TAG, "message " + "unzip data is " + unzipData);
                }

                // A null result from inflate skips sending without any error.
                if (unzipData != null) {

                    JSONObject jsonMessage = new JSONObject(unzipData);

                    SmsSender.getInstance(owner.context).sendMessages(
                            jsonMessage);


                }
            } else if (errorCode == 403) {
                // A 403 ends the session with disconnect(false), whereas SessionValidator and
                // SessionCloseRunnable pass true.
                PCMessageConfig.getInstance(owner.context).disconnect(false);
            } else {

                PCMessageConfig.getInstance(owner.context)
                        .onErrorCode(errorCode);
            }

        } catch (JSONException e) {

            // JSON errors, including a missing error_code or data key, are only logged.
            if (SessionValidator.DEBUG) {

                Log.e(SessionValidator.TAG, "MessageSendRunnable [callback]==> " + owner.data + " ErrorType " + e.getMessage());
            }

        }
    }
    }

    /**
     * Status updates are ignored.
     */
    @Override
    public void onStatus(Status status, String message) {

    }
}
