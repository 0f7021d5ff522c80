/*
 * Columns of the MessageSend table; MessageSendControl reads cursor columns by these ordinals.
 */
package com.baidu.searchbox.database;

public enum MessageSendControl$MessageSendEntry {
    _id,
    r_msg_id,
    r_thread_id,
    msg_id,
    thread_id,
    tel,
    content,
    status;

    static final String TABLE_NAME = "MessageSend";
}
