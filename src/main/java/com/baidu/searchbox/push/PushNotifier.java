/*
 * Turns a PushMessage into a system notification and arranges its expiry. showNotification picks
 * the icons, builds a click intent by message kind plus a delete intent, and posts the
 * notification under tag push with the group id as its id. It then schedules an RTC alarm at the
 * message's expire time. The click and delete intents carry group id, expire, message id, type and
 * subtype so receivers can identify the message. The tag, id and alarm intent are the ones
 * PushMessageManager cancels when it removes messages.
 */
package com.baidu.searchbox.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.intelligentcard.CardCenterActivity;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox_zte.R;

/**
 * Notify main entrance
 */
public final class PushNotifier {
    public static final String TAG = PushNotifier.class.getSimpleName();

    /**
     * Package-private; the shared instance comes from getInstance via PushNotifierHolder.
     */
    PushNotifier() {
    }

    /**
     * 将message转换为notification
     */
    public void showNotification(Context context, PushMessage message, Bitmap largeIcon) {
        if (message == null) {
            return;
        }

        // notifyMode defaults to 0 in PushMessage, so a message never given a mode is not shown
        // and gets no expiry alarm.
        int mode = message.notifyMode;
        // 不打扰模式，则直接返回
        if (mode == 0) {
            return;
        }

        // 未提供大图标时，使用默认图标
        Bitmap iconBitmap = largeIcon;
        // getSmallIcon's result is used only here, as the large icon.
        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(context.getResources(),
                    getSmallIcon(message.msgType, message.subType));
        }

        int smallIcon;
        // The status-bar icon is always the generic default, split at API level 11 between two
        // drawables.
        if (Build.VERSION.SDK_INT < 11) {
            smallIcon = R.drawable.notify_push_default10;
        } else {
            smallIcon = R.drawable.notify_push_default11;
        }

        PendingIntent contentDeleteIntent = buildDeleteIntent(context, message);
        PendingIntent contentIntent = buildClickIntent(context, message);

        // A msgType other than 0 or 1 gives a null content intent, so tapping opens no activity.
        Notification notification = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(message.title)
                .setContentText(message.description)
                .setContentIntent(contentIntent)
                .setDeleteIntent(contentDeleteIntent)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(smallIcon)
                .setLargeIcon(iconBitmap)
                .getNotification();

        // 响铃加震动
        if (mode == 2) {
            // Mode 2 adds default sound and vibration; mode 1 or any other non-zero value posts
            // silently.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Tag plus group id identify the notification, so a later message in the same group
        // replaces the earlier one instead of adding a second.
        nm.notify("push", message.groupId, notification);
        // 设置通知过期任务
        scheduleExpire(context, message);
    }

    private PendingIntent buildClickIntent(Context context, PushMessage message) {
        Intent intent = null;
        // msgType 0 opens the URL in MainActivity after running it through ActiveManager's
        // processUrl, channel and source steps, in that order. msgType 1 opens CardCenterActivity
        // with the message id as card_id.
        if (message.msgType == 0) {
            // 网页
            intent = new Intent("com.baidu.searchbox.action.VIEW");
            intent.setClassName(context.getPackageName(), MainActivity.class.getName());
            String url = message.url;
            url = ActiveManager.getInstance(context).processUrl(url);
            url = ActiveManager.getInstance(context).addChannelParams(url, false);
            url = ActiveManager.getInstance(context).addSourceParams(url);
            intent.setData(Uri.parse(url));
            intent.putExtra("id", message.groupId);
            intent.putExtra("expire", message.expire);
            intent.putExtra("msg_id", message.msgId);
            intent.putExtra("type", message.getType());
            intent.putExtra("sub_type", message.getSubType());
        } else if (message.msgType == 1) {
            // 卡片
            intent = new Intent(context, CardCenterActivity.class);
            intent.setData(Uri.parse("scenetype://" + message.groupId));
            intent.putExtra("card_id", message.msgId);
            intent.putExtra("from_push", true);
            intent.putExtra("id", message.groupId);
            intent.putExtra("expire", message.expire);
            intent.putExtra("msg_id", message.msgId);
            intent.putExtra("type", message.getType());
            intent.putExtra("sub_type", message.getSubType());
        }

        PendingIntent contentIntent = null;
        if (intent != null) {
            // Request code is 0 for every message, so only the intent data separates
            // PendingIntents. Two messages with the same URL or group share one, and
            // FLAG_UPDATE_CURRENT makes the latest extras win.
            contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return contentIntent;
    }

    private PendingIntent buildDeleteIntent(Context context, PushMessage message) {
        // Broadcast to PushMsgReceiver when the notification is dismissed.
        Intent intent = new Intent("com.baidu.searchbox.action.common.PUSH_NOTIFICATION_DELETE");
        intent.setClassName(context.getPackageName(), PushMsgReceiver.class.getName());
        // The scenetype data URI keyed by group id keeps each group's PendingIntent separate
        // despite the shared request code 0.
        intent.setData(Uri.parse("scenetype://" + message.groupId));
        intent.putExtra("id", message.groupId);
        intent.putExtra("expire", message.expire);
        intent.putExtra("msg_id", message.msgId);
        intent.putExtra("type", message.getType());
        intent.putExtra("sub_type", message.getSubType());

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Chooses the drawable set at API level 11, matching the small-icon split in showNotification.
     */
    private int getSmallIcon(int msgType, int subType) {
        int iconId;
        if (Build.VERSION.SDK_INT < 11) {
            iconId = getSmallIconApi10(msgType, subType);
        } else {
            iconId = getSmallIconApi11(msgType, subType);
        }

        return iconId;
    }

    // for system versions below 11
    private int getSmallIconApi10(int msgType, int subType) {
        int iconId = R.drawable.notify_push_default10;
        // Subtypes 1, 2 and 3 each map msgType 0 and 1 to their own drawable; any other subtype or
        // msgType keeps the default. Example: subType 2 with msgType 1 gives
        // notify_push_weather10.
        switch (subType) {
            case 2:
                // 吃
                if (msgType == 0) {
                    iconId = R.drawable.notify_push_food10;
                } else if (msgType == 1) {
                    iconId = R.drawable.notify_push_weather10;
                }
                break;
            case 3:
                // 行
                if (msgType == 0) {
                    iconId = R.drawable.notify_push_car10;
                } else if (msgType == 1) {
                    iconId = R.drawable.notify_push_lottery10;
                }
                break;
            case 1:
                // 乐
                if (msgType == 0) {
                    iconId = R.drawable.notify_push_movie10;
                } else if (msgType == 1) {
                    iconId = R.drawable.notify_push_stock10;
                }
                break;
            default:
                // do nothing
                break;
        }

        return iconId;
    }

    // for system versions greater than or equal to 11
    private int getSmallIconApi11(int msgType, int subType) {
        int iconId = R.drawable.notify_push_default11;
        // Same table as getSmallIconApi10 with the API 11 drawables. Example: subType 3 with
        // msgType 0 gives notify_push_car11.
        switch (subType) {
            case 2:
                // 吃
                if (msgType == 0) {
                    iconId = R.drawable.notify_push_food11;
                } else if (msgType == 1) {
                    iconId = R.drawable.notify_push_weather11;
                }
                break;
            case 3:
                // 行
                if (msgType == 0) {
                    iconId = R.drawable.notify_push_car11;
                } else if (msgType == 1) {
                    iconId = R.drawable.notify_push_lottery11;
                }

                break;
            case 1:
                // 乐
                if (msgType == 0) {
                    iconId = R.drawable.notify_push_movie11;
                } else if (msgType == 1) {
                    iconId = R.drawable.notify_push_stock11;
                }
                break;
            default:
                // do nothing
                break;
        }

        return iconId;
    }

    private void scheduleExpire(Context context, PushMessage message) {
        // Action, component and data URI must stay identical to
        // PushMessageManager.cancelExpireAlarm's. Those fields, not the extras, decide which
        // PendingIntent cancel finds.
        Intent expireIntent = new Intent("com.baidu.searchbox.action.common.NOTIFICATION.EXPIRE");
        expireIntent.setClassName(context.getPackageName(), PushMsgReceiver.class.getName());
        expireIntent.putExtra("push", "push");
        expireIntent.putExtra("id", message.groupId);
        expireIntent.putExtra("noti_msg_type", message.subType);
        expireIntent.setData(Uri.parse("scenetype://" + message.groupId));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 在过期时间后触发过期事件
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                expireIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC reads expire as wall-clock epoch milliseconds and does not wake the device. Setting
        // an alarm with an equal PendingIntent replaces the group's earlier one, so each group has
        // at most one pending expiry. An expire time already past fires at once.
        am.set(AlarmManager.RTC, message.expire, sender);
    }

    public static PushNotifier getInstance() {
        // JVM class initialization creates PushNotifierHolder's instance once, on first use.
        return PushNotifierHolder.instance;
    }

}
