/*
 * Static home element holding three entrance buttons: it inflates its layout and sets one shared
 * click listener on every button. It has nothing to prepare or rebind.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.searchbox_zte.R;

public class EntranceElement extends HomeElement {

    /**
     * The lookups are used without null checks, so home_entrance must contain all three ids.
     */
    private void bindClickListeners(View entrance) {
        EntranceClickListener listener = new EntranceClickListener(this);
        View view = entrance.findViewById(R.id.qrcode_scanner);
        view.setOnClickListener(listener);
        view = entrance.findViewById(R.id.phonenumber_collection);
        view.setOnClickListener(listener);
        view = entrance.findViewById(R.id.website_colletion);
        view.setOnClickListener(listener);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View entrance = inflater.inflate(R.layout.home_entrance, container, false);
        bindClickListeners(entrance);
        return entrance;
    }

    @Override
    public void onPrepare(Context context, boolean isFirstRun) {

    }

    @Override
    public void onBindView(View view) {
    }
}
