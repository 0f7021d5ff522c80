/*
 * Callbacks that report load progress as an int, completion, or failure.
 */
package com.baidu.searchbox.gallery;

public interface LoadStateListener {
    public void onProgress(int progress);
    public void onComplete();
    public void onError();
}
