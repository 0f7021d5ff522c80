package com.baidu.searchbox.util;

import java.io.InputStream;

/**
 * Reads streams as text.
 */
final class StreamUtils {

    private static final StreamUtils INSTANCE = new StreamUtils();

    private StreamUtils() {
    }

    static StreamUtils getInstance() {
        return INSTANCE;
    }

    /** The whole stream as UTF-8 text; it is closed; null on a read failure. */
    String readString(InputStream in) {
        return IoUtils.streamToString(in);
    }
}
