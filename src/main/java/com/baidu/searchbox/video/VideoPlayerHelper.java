/*
 * Exposes a static setup method whose body is empty, so calling it has no effect; the private
 * constructor prevents instances.
 */
package com.baidu.searchbox.video;

import android.content.Context;

public final class VideoPlayerHelper {
    private VideoPlayerHelper() {
    }

    public static void setup(Context context) {
    }
}
