/*
 * Converts raw bytes to text with the platform default charset, and returns an empty string for
 * null or zero-length input.
 */
package com.baidu.searchbox.video;

public final class CardData {

    private CardData() {
    }

    public static String toText(byte[] data) {
        if (data != null && data.length > 0) {
            return new String(data);
        }
        return "";
    }
}
