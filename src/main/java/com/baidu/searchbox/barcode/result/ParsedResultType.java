package com.baidu.searchbox.barcode.result;

/**
 * The kinds of content a scanned code holds.
 */
public enum ParsedResultType {
    ADDRESSBOOK,
    EMAIL_ADDRESS,
    URI,
    TEXT
}
