package com.baidu.searchbox.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.pcmessage.command.CacheDataClearUpRunnable;
import com.baidu.searchbox.pcmessage.command.ContactsSendRunnable;
import com.baidu.searchbox.pcmessage.command.MessageSendRunnable;
import com.baidu.searchbox.pcmessage.command.MessageSyncRunnable;
import com.baidu.searchbox.pcmessage.command.SessionCloseRunnable;
import com.baidu.searchbox.push.PushMessageManager;
import com.baidu.searchbox.push.PushManager;
import com.baidu.searchbox.push.PushMessage;
import com.baidu.searchbox.push.PushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background work asked for by the push receiver and the screens, one intent at a time.
 * <ul>
 * <li>PUSH_MESSAGE, byte[] "message": a pushed JSON message. A notification is
 * {"msg_id","group_id","msg_type" (0 page, 1 card),"title","description","url","icon","expire"
 * (ms),"sub_type","notify_mode"}: it is cached and shown. A PC message command is
 * {"pc_cmd": "send_msg"|"sync_msg"|"send_tel"|"shutdown"|"clear_data", "data": {...}}.</li>
 * <li>REGIST_USER_INFO: registers the push binding with the server.</li>
 * <li>PUSH_MESSAGE_EXPIRE, int "id": the group expired, its messages and notification go.</li>
 * <li>PUSH_CACHE_CLEAR, "msg_id", int "type": the message was opened or dismissed.</li>
 * </ul>
 */
public class CommonIntentService extends IntentService {
    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = "CommonIntentService";

    public CommonIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.baidu.searchbox.action.common.PUSH_MESSAGE".equals(action)) {
            byte[] message = intent.getByteArrayExtra("message");
            if (message != null) {
                handleMessage(new String(message));
            }
        } else if ("com.baidu.searchbox.action.common.REGIST_USER_INFO".equals(action)) {
            PushManager.getInstance(this).registerUserInfoSync();
        } else if ("com.baidu.searchbox.action.common.PUSH_MESSAGE_EXPIRE".equals(action)) {
            int groupId = intent.getIntExtra("id", 0);
            PushMessageManager.getInstance().popGroupMessages(this, groupId);
            PushMessageManager.getInstance().cancelNotification(this, groupId);
        } else if ("com.baidu.searchbox.action.common.PUSH_CACHE_CLEAR".equals(action)) {
            String msgId = intent.getStringExtra("msg_id");
            if (!TextUtils.isEmpty(msgId)) {
                PushMessageManager.getInstance().removeMessage(this, msgId,
                        intent.getIntExtra("type", -1));
            }
        }
    }

    private void handleMessage(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("pc_cmd")) {
                Runnable command = createPcCommand(json.getString("pc_cmd"),
                        json.getJSONObject("data").toString());
                if (command != null) {
                    command.run();
                }
                return;
            }
            int msgType = json.getInt("msg_type");
            PushMessage message = new PushMessage(json.getString("msg_id"),
                    json.getInt("group_id"), msgType, msgType)
                    .setTitle(json.optString("title"))
                    .setDescription(json.optString("description"))
                    .setUrlAndSubType(json.optString("url", null), json.optInt("sub_type"))
                    .setIcon(json.optString("icon", null))
                    .setExpire(json.optLong("expire", Long.MAX_VALUE))
                    .setNotifyMode(json.optInt("notify_mode", 1));
            PushMessageManager.getInstance().addMessage(this, message);
            PushNotifier.getInstance().showNotification(this, message, null);
        } catch (JSONException e) {
            if (DEBUG) {
                Log.w(TAG, "bad push message: " + text, e);
            }
        }
    }

    private Runnable createPcCommand(String name, String data) {
        if ("send_msg".equals(name)) {
            return new MessageSendRunnable(this, data, true);
        } else if ("sync_msg".equals(name)) {
            return new MessageSyncRunnable(this, data, true);
        } else if ("send_tel".equals(name)) {
            return new ContactsSendRunnable(this, data, true);
        } else if ("shutdown".equals(name)) {
            return new SessionCloseRunnable(this, data, true);
        } else if ("clear_data".equals(name)) {
            return new CacheDataClearUpRunnable(this, data, true);
        }
        return null;
    }
}
