/*
 * Contract for an item count and a view for each position.
 */
package com.baidu.searchbox.gallery;

import android.view.View;
import android.view.ViewGroup;

public interface ItemViewProvider {

    int getCount();

    View getView(int position, View convertView, ViewGroup parent);
}
