/*
 * Home element that shows the popularize layout only when PopularizeDataManager has an active
 * item, and returns no view otherwise. onPrepare calls getInstance with the real context before
 * any view is created; createView later calls it with null.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.searchbox.popularize.PopularizeDataManager;
import com.baidu.searchbox_zte.R;

public class PopularizeElement extends HomeElement {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = null;
        if (PopularizeDataManager.getInstance(null).getActiveItem() != null) {
            view = inflater.inflate(R.layout.homeview_popularize, container, false);
        }
        return view;
    }

    @Override
    public void onPrepare(Context context, boolean isFirstRun) {
        PopularizeDataManager.getInstance(context);
    }

    @Override
    public void onBindView(View view) {
    }
}
