/*
 * Carries one push notification's data: ids and kind are fixed in the constructor, and display and
 * timing fields are filled by chained setters that each return this. toJson gives the per-message
 * form stored in PushMessageManager's cache, while PushNotifier reads the package-private fields
 * directly to build the notification and its intents.
 */
package com.baidu.searchbox.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Message Class
 */
public class PushMessage {
    int groupId;
    /**
     * Only surfaces through getType, which PushNotifier copies into intent extras; toJson does not
     * store it.
     */
    private int type;
    String msgId;
    int msgType; // 支持网页或卡片

    long expire; // 过期时间

    String title;  // 标题
    String description;  // 内容

    String url;   // 点击后跳转的url

    private String icon;  // 图标

    /**
     * 通知模式
     *  0；不打扰
     *  1：通知
     *  2；响铃震动
     */
    int notifyMode;
    int subType; // 子分类

    /**
     * Everything not passed here starts as null or 0. A notifyMode of 0 makes PushNotifier show
     * nothing, and an expire of 0 is already past when filterExpired checks it.
     */
    public PushMessage(String msgId, int groupId, int msgType, int type) {
        this.msgId = msgId;
        this.groupId = groupId;
        this.msgType = msgType;
        this.type = type;
    }

    public PushMessage setNotifyMode(int notifyMode) {
        this.notifyMode = notifyMode;
        return this;
    }

    public PushMessage setExpire(long expire) {
        this.expire = expire;
        return this;
    }

    public PushMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public PushMessage setUrlAndSubType(String url, int subType) {
        this.url = url;
        this.subType = subType;
        return this;
    }

    /**
     * 设置子分类
     *
     * @param subType 子分类代码
     * @return 当前推送消息
     */
    public PushMessage setSubType(int subType) {
        this.subType = subType;
        return this;
    }

    /**
     * 设置副标题
     *
     * @param description 副标题
     * @return 当前推送消息
     */
    public PushMessage setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * 设置图标
     *
     * @param icon 图标
     * @return 当前推送消息
     */
    public PushMessage setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Writes msg_id, msg_type, title, description, expire, sub_type and icon. group_id belongs to
     * the enclosing cache group, and type and notifyMode are not written. url is added only for
     * msgType 0. An org.json put with a null value removes the key, so unset strings are simply
     * absent.
     */
    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("msg_id", msgId);
            object.put("msg_type", msgType);
            object.put("title", title);
            object.put("description", description);
            object.put("expire", expire);
            object.put("sub_type", subType);
            object.put("icon", icon);

            if (msgType == 0) {
                object.put("url", url);
            }

        } catch (JSONException e) {
            // After a JSONException the partly filled object is still returned.
            e.printStackTrace();
        }

        return object;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public long getExpire() {
        return expire;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }
}
