package com.baidu.searchbox.util;

import java.util.regex.Pattern;

/**
 * Settings of the quick search input.
 */
public final class AppConfig {

    /** A query the contacts can match: digits, letters, Chinese characters, '+' and spaces. */
    public static final Pattern validInputPattern = Pattern.compile("[0-9a-zA-Z+\\s\\u4e00-\\u9fa5]+");

    private AppConfig() {
    }
}
