package com.baidu.searchbox.ui;

/**
 * Told an index, such as the page a pager settled on.
 */
public interface IntCallback {
    void onIndexChanged(int index);
}
