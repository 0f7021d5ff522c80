package com.baidu.android.common.match;

/**
 * Maps the letters of a pinyin string to the phone keypad digits (abc=2 ... wxyz=9), so that T9
 * input can be matched against it. Other characters stay as they are.
 */
public final class PinyinConverter {
    private static final char[] KEYS = "22233344455566677778889999".toCharArray();

    private PinyinConverter() {
    }

    public static String convert(String pinyin) {
        if (pinyin == null) {
            return null;
        }
        char[] chars = pinyin.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 'a' && c <= 'z') {
                chars[i] = KEYS[c - 'a'];
            } else if (c >= 'A' && c <= 'Z') {
                chars[i] = KEYS[c - 'A'];
            }
        }
        return new String(chars);
    }
}
