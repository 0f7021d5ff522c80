/*
 * Keeps push messages in one private file, push_cache_file, as a JSON array of groups shaped as
 * group_id plus a messages array. Each write path reads the whole file with readCache, parses it,
 * builds a new array and rewrites the file through writeCache, storing an empty string instead of
 * an empty array once nothing remains. addMessage and saveCache drop expired messages first via
 * filterExpired. removeMessage also cancels the notification and expiry alarm of any group it
 * changes, matching what PushNotifier posted and scheduled. The mutating methods synchronize on
 * the shared instance from getInstance so their read-modify-write cycles do not interleave.
 */
package com.baidu.searchbox.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.searchbox.util.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache Manager for Push Message
 */

public final class PushMessageManager {

    private static final String TAG = PushMessageManager.class.getSimpleName();

    /**
     * Package-private so callers use getInstance, which returns the instance held by
     * PushCacheHolder.
     */
    PushMessageManager() {
    }

    // 读取缓存数据
    public String readCache(Context context) {
        InputStream in = null;
        String cache = null;

        try {
            // Creating the file first keeps openFileInput from failing on first use.
            ensureCacheFile(context, "push_cache_file");
            in = context.openFileInput("push_cache_file");
            // An empty file has nothing available, so it yields null rather than an empty string.
            if (in != null && in.available() > 0) {
                cache = IoUtils.streamToString(in);
            }
        } catch (FileNotFoundException e) {
            // do nothing
        } catch (IOException e) {
            // do nothing
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        // null when the file is missing, empty or unreadable; callers treat null and empty alike
        // through TextUtils.isEmpty.
        return cache;
    }

    /**
     * Returns the messages of the group whose group_id equals msgId and removes that group from
     * the file. Every matching group is dropped, and if several match, the last one's messages are
     * returned. Returns null on an empty cache or no match. If the JSON fails to parse, it returns
     * null and the file is left untouched.
     */
    public synchronized JSONArray popGroupMessages(Context context, int msgId) {
        String cache = readCache(context);
        JSONArray group = null;
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONArray old = new JSONArray(cache);
                JSONArray oldFiltered = new JSONArray();
                int len = old.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = old.getJSONObject(i);
                    if (msgId == object.getInt("group_id")) {
                        group = object.getJSONArray("messages");
                    } else {
                        oldFiltered.put(object);
                    }
                }

                String cacheContent;
                // Example: a cache holding only group 3, popped with 3, leaves oldFiltered empty,
                // so the file is cleared to an empty string.
                if (oldFiltered.length() > 0) {
                    cacheContent = oldFiltered.toString();
                } else {
                    cacheContent = "";
                }

                writeCache(context, cacheContent);
            } catch (JSONException e) {
                // do nothing
            }
        }

        return group;
    }

    /**
     * Read-only lookup of the first group with this group_id. It writes nothing and returns null
     * on no match or bad JSON.
     */
    public JSONArray getGroupMessages(Context context, int msgId) {
        String cache = readCache(context);
        JSONArray group = null;
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONArray old = new JSONArray(cache);
                int len = old.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = old.getJSONObject(i);
                    if (msgId == object.getInt("group_id")) {
                        group = object.getJSONArray("messages");
                        break;
                    }
                }
            } catch (JSONException e) {
                // do nothing
            }
        }

        return group;
    }

    /**
     * Replaces the whole cache with the given JSON array text after dropping expired messages, and
     * returns the filtered array. Returns null for empty content or text that is not a JSON array,
     * and then the file is not touched.
     */
    public synchronized JSONArray saveCache(Context context, String content) {
        JSONArray cacheArray = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                cacheArray = new JSONArray(content);
                cacheArray = filterExpired(cacheArray);
                String cacheContent;
                if (cacheArray != null && cacheArray.length() > 0) {
                    cacheContent = cacheArray.toString();
                } else {
                    cacheContent = "";
                }

                writeCache(context, cacheContent);
            } catch (JSONException e) {
                // do nothing
            }
        }

        return cacheArray;
    }

    public synchronized void addMessage(Context context, PushMessage message) {
        if (message != null) {
            try {
                String cache = readCache(context);
                JSONArray old;
                if (!TextUtils.isEmpty(cache)) {
                    // If the stored text fails to parse, the JSONException skips writeCache, so
                    // the file keeps its old content.
                    old = new JSONArray(cache);
                    // 在合并之前先移除过期消息
                    old = filterExpired(old);
                } else {
                    old = new JSONArray();
                }
                // Example: a cache where group 7 holds [A], plus new message B in group 7, gives
                // group 7 holding [B] only. A new message in group 9 appends a new group at the
                // end.
                JSONArray jsonArray = mergeMessage(old, message);
                String cacheContent;
                if (jsonArray != null && jsonArray.length() > 0) {
                    cacheContent = jsonArray.toString();
                } else {
                    cacheContent = "";
                }

                writeCache(context, cacheContent);
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

    /**
     * Drops each message whose msg_id equals msgId and whose msg_type equals type; both must
     * match. Groups that lose nothing are copied unchanged.
     */
    public synchronized void removeMessage(Context context, String msgId, int type) {
        String cache = readCache(context);
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONArray old = new JSONArray(cache);
                JSONArray oldFiltered = new JSONArray();
                int groupLen = old.length();
                for (int i = 0; i < groupLen; i++) {
                    JSONObject group = old.getJSONObject(i);
                    JSONArray messages = group.getJSONArray("messages");
                    int messagesLen = messages.length();
                    JSONArray messagesFiltered = new JSONArray();
                    for (int j = 0; j < messagesLen; j++) {
                        JSONObject message = messages.getJSONObject(j);
                        if (!TextUtils.equals(message.getString("msg_id"), msgId)
                                || type != message.getInt("msg_type")) {
                            messagesFiltered.put(message);
                        }

                    }
                    // Equal lengths mean nothing was removed from this group. Otherwise the
                    // group's notification and expiry alarm are cancelled even if other messages
                    // remain. The group is then rebuilt from group_id and the survivors, and kept
                    // only if any survive. Example: group 5 with [A type 0, B type 1] and
                    // removeMessage(A, 0) cancels group 5's notification and keeps group 5 with
                    // [B].
                    if (messages.length() == messagesFiltered.length()) {
                        oldFiltered.put(group);
                    } else {
                        int groupId = group.getInt("group_id");
                        cancelNotification(context, groupId);
                        cancelExpireAlarm(context, groupId);
                        if (messagesFiltered.length() > 0) {
                            JSONObject newJson = new JSONObject();
                            newJson.put("group_id", groupId);
                            newJson.put("messages", messagesFiltered);
                            oldFiltered.put(newJson);
                        }
                    }

                }

                String cacheContent;
                if (oldFiltered.length() > 0) {
                    cacheContent = oldFiltered.toString();
                } else {
                    cacheContent = "";
                }
                writeCache(context, cacheContent);
            } catch (JSONException e) {
                // do nothing
            }
        }

    }

    /**
     * 消息合并
     */
    private JSONArray mergeMessage(JSONArray old, PushMessage message) {
        // Builds a new top-level array in the old order. The matching group's existing messages
        // are discarded, not appended to, and that group object from old is modified in place. A
        // group not yet present is added last.
        JSONArray newArray = null;
        try {
            newArray = new JSONArray();
            int groupId = message.getGroupId();
            boolean existed = false;
            int len = old.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = old.getJSONObject(i);
                if (groupId == object.getInt("group_id")) {
                    existed = true;
                    JSONArray mergedArray = new JSONArray();
                    mergedArray.put(message.toJson());
                    object.put("messages", mergedArray);
                    newArray.put(object);
                } else {
                    newArray.put(object);
                }
            }

            if (!existed) {
                JSONObject newJson = new JSONObject();
                JSONArray newMerged = new JSONArray();
                newMerged.put(message.toJson());
                newJson.put("group_id", message.getGroupId());
                newJson.put("messages", newMerged);
                newArray.put(newJson);
            }
        } catch (JSONException e) {
            // do nothing
        }

        return newArray;
    }

    /**
     * 移除过期消息
     * 
     * @param old the old data
     * @return json array without expire.
     */
    private JSONArray filterExpired(JSONArray old) {
        if (old == null) {
            return null;
        }

        JSONArray newArray = null;

        try {
            newArray = new JSONArray();
            int len = old.length();
            // now is read once, so every message in this pass is judged against the same instant.
            long now = System.currentTimeMillis();
            for (int i = 0; i < len; i++) {
                JSONObject object = old.getJSONObject(i);
                JSONArray msgArray = object.getJSONArray("messages");
                JSONArray newMsgArray = new JSONArray();
                int msgLen = msgArray.length();

                for (int msgIndex = 0; msgIndex < msgLen; msgIndex++) {
                    JSONObject msg = msgArray.getJSONObject(msgIndex);
                    long expireTime = msg.getLong("expire");
                    // A message is kept only if its expire, in epoch milliseconds, is strictly
                    // later than now. Example: with now at 1000, messages expiring at 900 and 1000
                    // are dropped and one at 1500 is kept.
                    if (now < expireTime) {
                        newMsgArray.put(msg);
                    }
                }

                // 过滤后jsonObject不为空，则保存该消息
                if (newMsgArray.length() > 0) {
                    // Surviving groups are rebuilt with only group_id and messages, so any other
                    // keys on a group are lost. A group left with no messages is dropped entirely.
                    JSONObject groupJson = new JSONObject();
                    groupJson.put("group_id", object.getInt("group_id"));
                    groupJson.put("messages", newMsgArray);
                    newArray.put(groupJson);
                }
            }
        } catch (JSONException e) {
            // do nothing
        }

        return newArray;
    }

    /**
     * Creates the named file in the app's private files directory if it is missing. A creation
     * error is swallowed, leaving the caller's later open to fail on its own.
     */
    public void ensureCacheFile(Context context, String fileName) {
        File filesDir = context.getFilesDir();
        File cacheFile = new File(filesDir, fileName);
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * 将push磁盘缓存的内容更新
     */
    private void writeCache(Context context, String content) {
        // null becomes an empty string, so the file is truncated rather than left with old
        // content.
        if (content == null) {
            content = "";
        }
        OutputStream out = null;
        try {
            ensureCacheFile(context, "push_cache_file");
            // MODE_PRIVATE without append replaces the whole file. Bytes use the platform default
            // charset, and every failure is swallowed, so callers get no sign of a failed write.
            out = context.openFileOutput("push_cache_file", Context.MODE_PRIVATE);
            out.write(content.getBytes());
            out.flush();

        } catch (FileNotFoundException e) {
            // do nothing
        } catch (IOException e) {
            // do nothing
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    public void cancelNotification(Context context, int groupId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nm = (NotificationManager) context.getSystemService(ns);
        // Uses the same tag and group id as PushNotifier.showNotification, so it removes the
        // notification posted for that group.
        nm.cancel("push", groupId);
    }

    private void cancelExpireAlarm(Context context, int groupId) {
        // Action, component and scenetype data URI match PushNotifier.scheduleExpire.
        // PendingIntent equality ignores extras, so this yields the scheduled alarm's
        // PendingIntent and cancel removes that alarm.
        Intent cancelIntent = new Intent("com.baidu.searchbox.action.common.NOTIFICATION.EXPIRE");
        cancelIntent.setClassName(context.getPackageName(), PushMsgReceiver.class.getName());
        cancelIntent.setData(Uri.parse("scenetype://" + groupId));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent cancelSender = PendingIntent.getBroadcast(context, 0,
                cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(cancelSender);
    }

    public static PushMessageManager getInstance() {
        // JVM class initialization creates PushCacheHolder's instance once, even across threads,
        // so every caller shares one object and its lock.
        return PushCacheHolder.instance;
    }
}
