package com.baidu.searchbox.database;

/**
 * Column names of the card table. name() gives the bare column, and fullName gives the qualified
 * form, e.g. "card.title".
 */
public enum CardColumns {
    _id,
    card_id,            // card unique id
    sort_info,          // 排序值
    priority,           // 卡片优先级
    resource_name,      // 卡片资源名
    title,              // 标题
    content,            // 文字内容
    description,        // 补充描述
    time,               // 时间
    icon,               // 图标
    keyword,            // 关键字
    baseinfo_updatetime,
    webview_updatetime,
    card_info,
    webview,            // 网页
    flag,
    other;
    /**
     * TABLE_NAME is a compile-time constant, which is why the constructor may read it. An enum
     * constructor cannot refer to a non-constant static field.
     */
    static final String TABLE_NAME = "card";
    public final String fullName;

    CardColumns() {
        fullName = TABLE_NAME + '.' + name();
    }
}
