package com.baidu.searchbox.bookmark;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab's indicator: its icon above its label.
 */
public class TabIndicatorView extends LinearLayout {

    public TabIndicatorView(Context context, int labelRes, int iconRes, String tag) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setTag(tag);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon);
        TextView label = new TextView(context);
        label.setText(labelRes);
        label.setGravity(Gravity.CENTER);
        addView(label);
    }
}
