/*
 * Serializable record of one card's data: ids, display texts, icon bytes, priority, timestamps and
 * the page data in showInfo. The text getters replace a null field with "" and store it, so later
 * reads see "". merge refreshes a card from a newer copy with the same id, while copyFrom
 * overwrites every field unconditionally. getKey and isAvailable derive the storage key and
 * readiness from these fields.
 */
package com.baidu.searchbox.intelligentcard;

import android.text.TextUtils;

import java.io.Serializable;

public class CardInfo implements Serializable {

    private String cardId;

    private String widgetKey;

    private String cardResourceName;

    private String title;

    private String content;

    private String description;

    private String time;

    private String keyWord;

    /**
     * Raw icon bytes; setIcon and getIcon pass the array reference through without copying.
     */
    private byte[] icon;

    private int priority = 0;

    private long baseInfoUpdateTime;

    /**
     * A long value that merge treats like a timestamp, keeping the larger of the two values.
     */
    private long sortInfo;

    private boolean isDefaultDing = false;

    private String infoForServer;

    private long webViewUpdateTime;

    private String showInfo;

    private boolean notification = false;

    private String query;

    public String getQuery() {
        return query;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setBaseInfoUpdateTime(long baseInfoUpdateTime) {
        this.baseInfoUpdateTime = baseInfoUpdateTime;
    }

    /**
     * Does nothing unless both card ids are equal (TextUtils.equals also treats two null ids as
     * equal). Text fields, priority and isDefaultDing are taken from right even when right's value
     * is null. cardId and notification are left unchanged.
     */
    public void merge(CardInfo right) {
        if (TextUtils.equals(cardId, right.cardId)) {
            cardResourceName = right.cardResourceName;
            content = right.content;
            description = right.description;
            infoForServer = right.infoForServer;
            isDefaultDing = right.isDefaultDing;
            keyWord = right.keyWord;
            priority = right.priority;
            query = right.query;
            time = right.time;
            title = right.title;
            widgetKey = right.widgetKey;

            // The timestamps and sortInfo only move forward; for example, a local
            // baseInfoUpdateTime of 100 merged with 50 stays 100.
            if (this.baseInfoUpdateTime < right.baseInfoUpdateTime) {
                this.baseInfoUpdateTime = right.baseInfoUpdateTime;
            }
            if (this.webViewUpdateTime < right.webViewUpdateTime) {
                this.webViewUpdateTime = right.webViewUpdateTime;
            }
            if (this.sortInfo < right.sortInfo) {
                this.sortInfo = right.sortInfo;
            }
            // The icon and showInfo are kept unless right actually carries a value, so a sparse
            // update does not wipe them.
            if (right.icon != null) {
                this.icon = right.icon;
            }
            if (!TextUtils.isEmpty(right.showInfo)) {
                this.showInfo = right.showInfo;
            }
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getTitle() {
        // Reading the field directly, as merge and toString do, can still see null; only this
        // getter normalizes it.
        if (title == null) {

            title = "";
        }
        return title;
    }

    public void setWebViewUpdateTime(long webViewUpdateTime) {
        this.webViewUpdateTime = webViewUpdateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {

        if (content == null) {

            content = "";
        }
        return content;
    }

    public void setSortInfo(long time) {

        this.sortInfo = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {

        if (description == null) {

            description = "";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        if (time == null) {

            time = "";
        }
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String id) {
        cardId = id;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public void setWidgetKey(String key) {

        widgetKey = key;
    }

    public int getPriority() {
        return priority;
    }

    public void setShowInfo(String showInfo) {

        this.showInfo = showInfo;
    }

    public String getShowInfo() {
        return showInfo;
    }

    public void setInfoForServer(String info) {
        infoForServer = info;
    }

    @Override
    public String toString() {
        // Only the lengths of icon and showInfo go into the string, so log output does not carry
        // the binary or page data.
        int len = (icon == null) ? 0 : icon.length;

        int showInfoLen = (showInfo != null) ? showInfo.length() : 0;
        return "CardInfo [mCardId=" + cardId + ", mWidgetKey=" + widgetKey
                + ", mCardResourceName=" + cardResourceName + ", mTitle=" + title + ", mContent="
                + content + ", mDescription=" + description + ", mTime=" + time + ", mKeyWord="
                + keyWord + ", mIconlen="
                + len + ", mPriority=" + priority
                + ", mBaseInfoUpdateTime=" + baseInfoUpdateTime + ", mSortInfo=" + sortInfo
                + ", mNotification=" + notification + ", mInfoForServer=" + infoForServer
                + ", mWebViewUpdateTime=" + webViewUpdateTime + ", mShowInfoDataLen=" + showInfoLen
                + ", mIsDefaultDing=" + isDefaultDing + ", mQuery=" + query + "]";
    }

    public long getBaseInfoUpdateTime() {

        return baseInfoUpdateTime;
    }

    public void setCardResourceName(String resourceName) {
        this.cardResourceName = resourceName;
    }

    public long getWebViewUpdateTime() {
        return webViewUpdateTime;
    }

    public String getInfoForServer() {

        return infoForServer;
    }

    public byte[] getIcon() {
        return icon;
    }

    public String getCardResourceName() {

        return cardResourceName;
    }

    public long getSortInfo() {
        return sortInfo;
    }

    public boolean isNotification() {
        return notification;
    }

    private String requestCardId;

    public String getId() {
        return cardId;
    }

    public String getDingId() {
        return cardId;
    }

    /**
     * The key the card is stored under: its card id, or its widget key while it has no card id.
     */
    public String getKey() {
        // For example, cardId "" with widgetKey "w1" gives "w1", and cardId "42" gives "42"
        // whatever the widget key is.
        return TextUtils.isEmpty(cardId) ? widgetKey : cardId;
    }

    public String getType() {
        return cardResourceName;
    }

    public String getMainContent() {
        return getContent();
    }

    public void setMainContent(String content) {
        this.content = content;
    }

    public boolean isDefaultDing() {
        return isDefaultDing;
    }

    public void setRequestCardId(String id) {
        requestCardId = id;
    }

    /**
     * A card is available once it holds fetched content: its card page or a title.
     */
    public boolean isAvailable() {
        // Either field alone is enough; an empty string counts as missing.
        return !TextUtils.isEmpty(showInfo) || !TextUtils.isEmpty(title);
    }

    /**
     * Copies every field of other, whatever its id.
     */
    public void copyFrom(CardInfo other) {
        cardId = other.cardId;
        widgetKey = other.widgetKey;
        cardResourceName = other.cardResourceName;
        title = other.title;
        content = other.content;
        description = other.description;
        time = other.time;
        keyWord = other.keyWord;
        // Array and string references are shared with other, not duplicated.
        icon = other.icon;
        priority = other.priority;
        baseInfoUpdateTime = other.baseInfoUpdateTime;
        sortInfo = other.sortInfo;
        isDefaultDing = other.isDefaultDing;
        infoForServer = other.infoForServer;
        webViewUpdateTime = other.webViewUpdateTime;
        showInfo = other.showInfo;
        notification = other.notification;
        query = other.query;
    }

}
