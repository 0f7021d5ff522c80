/*
 * Per-tab state: the table view, its cell holders in creation order, and rotationOffset, where the
 * six-entry window starts.
 */
package com.baidu.searchbox.hotspot;

import android.view.View;

import java.util.ArrayList;

public class TableHolder {
    public View view;
    public int rotationOffset = 0;

    public ArrayList items = new ArrayList();

    public void addItem(HotspotItemViews item) {
        items.add(item);
    }
}
