package com.baidu.searchbox;

/**
 * Holds two fixed public int arrays, one with one value and one with two.
 */
public final class StyleableIds {
    public static final int[] ONE_ATTR = new int[] {
        2130771968
    };
    public static final int[] TWO_ATTRS = new int[] {
      2130771969,
      2130771970,
    };
}
