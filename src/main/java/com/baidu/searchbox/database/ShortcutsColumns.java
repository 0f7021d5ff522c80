package com.baidu.searchbox.database;

/**
 * Columns of the shortcuts table, one row per history record; intent_key is what clicklog rows
 * join on.
 */
enum ShortcutsColumns {
    intent_key,
    source_version_code,
    format,
    title,
    description,
    description_url,
    icon1,
    icon2,
    intent_action,
    intent_data,
    intent_query,
    intent_extradata,
    shortcut_id,
    spinner_while_refreshing;

    static final String TABLE_NAME = "shortcuts";
    public final String fullName;

    ShortcutsColumns() {
        fullName = TABLE_NAME + '.' + name();
    }
}
