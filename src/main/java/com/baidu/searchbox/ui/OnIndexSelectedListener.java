/*
 * Callback that receives the integer index of a selected entry.
 */
package com.baidu.searchbox.ui;

public interface OnIndexSelectedListener {
    void onIndexSelected(int index);
}
