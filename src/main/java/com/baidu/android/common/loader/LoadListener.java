/*
 * Callbacks that ImageDownloadTask calls as a download starts, streams its body, succeeds or
 * fails.
 */
package com.baidu.android.common.loader;

import java.io.InputStream;

public interface LoadListener {
    void onError();

    void onStart();

    void onStream(InputStream inputStream);

    void onSuccess();
}
