/*
 * Callbacks for a view starting and stopping.
 */
package com.baidu.searchbox.gallery;

public interface ViewStateListener {
    public void onStart();
    public void onStop();
}
