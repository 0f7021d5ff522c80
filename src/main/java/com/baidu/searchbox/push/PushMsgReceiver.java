/*
 * Receives broadcasts from the push service and from the app's own notifications and turns them
 * into service starts or stored settings. Message payloads, expired notifications and deleted
 * notifications are forwarded to CommonIntentService under new actions. A bind result either saves
 * the channel and user ids and starts user-info registration, or triggers a limited number of
 * rebind attempts. Retry state is static, so all receiver instances in one process share it.
 */
package com.baidu.searchbox.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.service.CommonIntentService;
import com.baidu.searchbox.statistics.StatisticsLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = false; 

    public static final String TAG = PushMsgReceiver.class.getSimpleName();
    /**
     * Holds the last context passed to onReceive; the bind branch uses it for settings and for
     * PushManager.
     */
    private static Context sContext = null;
    
    /**
     * Counts rebind attempts in the current window; it resets to 0 when more than 100 minutes have
     * passed since the last attempt.
     */
    private static int sRetryCount = 0;
    /**
     * Time of the last rebind attempt in milliseconds; it is 0 until the first failure, so the
     * first failure always resets the count.
     */
    private static long sLastRetryTime = 0;     

    @Override
    public void onReceive(Context context, Intent intent) {

        if (DEBUG) {
            Log.d(TAG, ">>> Receive intent: \r\n" + intent);
        }
        
        sContext = context;

        String action = intent.getAction();

        // push sdk 向searchbox发送的消息
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
            byte[] message = intent.getExtras().getByteArray("message");
            if (message != null) {
                Intent messageIntent = new Intent("com.baidu.searchbox.action.common.PUSH_MESSAGE");
                messageIntent.setClassName(context.getPackageName(), CommonIntentService.class.getName());
                messageIntent.putExtra("message", message);
                context.startService(messageIntent);
            } else if (DEBUG){
                Log.e(TAG, "onMessage:Null");
            }

        } else if ("com.baidu.android.pushservice.action.RECEIVE".equals(action)) {
            // 处理绑定等方法的返回数据
            String method = intent.getStringExtra("method");

            // error_msg is read as an int; 0 means success and is also the default when the extra
            // is missing.
            int result = intent.getIntExtra("error_msg", 0);
            byte[] content = intent.getByteArrayExtra("content");

            String contentString = content != null ? new String(content) : "";
            if (DEBUG) {
                Log.i(TAG, "onMessage: method : " + method);
                Log.i(TAG, "onMessage: result : " + result);
                Log.i(TAG, "onMessage: content : " + contentString);
            }

            if ("method_bind".equals(method)) {
                if (result == 0) {
                    JSONObject jsonContent;
                    try {
                        jsonContent = new JSONObject(contentString);
                        // Expects response_params to be a JSON object holding channel_id and
                        // user_id. A missing key or wrong type throws JSONException, which skips
                        // saving the ids and starting registration.
                        JSONObject response = (JSONObject) jsonContent.get("response_params");
                        String channelId = response.getString("channel_id");
                        String userId = response.getString("user_id");
                        
                        PushSettings.setChannelId(sContext, channelId);
                        PushSettings.setUserId(sContext, userId);

                        Intent startIntent = new Intent("com.baidu.searchbox.action.common.REGIST_USER_INFO");
                        startIntent.setClassName(context.getPackageName(), CommonIntentService.class.getName());
                        context.startService(startIntent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so a zero error code marks the device bound even
                    // when the content could not be parsed.
                    PushSettings.setBindFlag(sContext, true);

                } else {
                    // 100 * 60 * 1000 = 6,000,000 ms, or 100 minutes. Clearing the token makes
                    // bindPush request a new one first. Example: failures at minutes 0, 5 and 10
                    // use all three attempts, a fourth at minute 20 is dropped, and a failure
                    // after minute 110 starts a new count.
                    if (System.currentTimeMillis() - sLastRetryTime > 100 * 60 * 1000){
                        sRetryCount = 0;
                    }
                    
                    if (sRetryCount < 3){
                        PushSettings.setPushAccessToken(sContext, "");
                        PushManager.getInstance(sContext).bindPush();     
                        
                        sLastRetryTime = System.currentTimeMillis();
                        sRetryCount ++;
                    }
                }
            }

        } else if ("com.baidu.searchbox.action.common.NOTIFICATION.EXPIRE".equals(action)) {
            Intent messageIntent = new Intent("com.baidu.searchbox.action.common.PUSH_MESSAGE_EXPIRE");
            messageIntent.setClassName(context.getPackageName(), CommonIntentService.class.getName());
            messageIntent.putExtra("push", intent.getExtras().getString("push"));
            messageIntent.putExtra("id", intent.getExtras().getInt("id"));
            context.startService(messageIntent);
        } else if ("com.baidu.searchbox.action.common.PUSH_NOTIFICATION_DELETE".equals(action)) {
            Intent messageIntent = new Intent("com.baidu.searchbox.action.common.PUSH_CACHE_CLEAR");
            messageIntent.setClassName(context.getPackageName(), CommonIntentService.class.getName());
            messageIntent.putExtras(intent);
            context.startService(messageIntent);

            // A missing type or sub_type becomes -1, and a missing or empty msg_id is logged as
            // "-1", so the statistics event always carries three values.
            int type = intent.getIntExtra("type", -1);
            int subType = intent.getIntExtra("sub_type", -1);
            String msgId = intent.getStringExtra("msg_id");

            List<String> value = new ArrayList<String>();
            value.add(String.valueOf(type));
            value.add(String.valueOf(subType));
            if (TextUtils.isEmpty(msgId)) {
                value.add("-1");
            } else {
                value.add(msgId);
            }
            StatisticsLogger.logEvent(sContext, "012303", value);
        }

    }

}
