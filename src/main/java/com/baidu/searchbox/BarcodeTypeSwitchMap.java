/*
 * Maps ParsedResultType ordinals to case numbers 1 to 4 so code can switch on an int; any type not
 * set here maps to 0.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.barcode.result.ParsedResultType;

class BarcodeTypeSwitchMap
{
    static final int[] PARSED_RESULT_TYPES = new int[ParsedResultType.values().length];

    static {
        // Each entry is guarded by NoSuchFieldError, so a constant missing from the enum at run
        // time is skipped without stopping the others.
        try {
            PARSED_RESULT_TYPES[ParsedResultType.ADDRESSBOOK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PARSED_RESULT_TYPES[ParsedResultType.EMAIL_ADDRESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PARSED_RESULT_TYPES[ParsedResultType.URI.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PARSED_RESULT_TYPES[ParsedResultType.TEXT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
