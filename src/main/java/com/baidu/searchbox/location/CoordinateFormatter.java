package com.baidu.searchbox.location;

import java.util.Locale;

/**
 * Formats one coordinate in degrees with six decimals, e.g. 116.404 as "116.404000".
 */
public final class CoordinateFormatter {

    private CoordinateFormatter() {
    }

    public static String format(double value) {
        return String.format(Locale.US, "%.6f", value);
    }
}
