package com.baidu.searchbox.bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

/**
 * One row of the bookmark list: icon, title and address, an arrow, and a hint (icon and text)
 * shown beside some folders.
 */
public class BookmarkItemView extends RelativeLayout {

    private final ImageView icon;
    private final View arrow;
    private final View content;
    private final TextView title;
    private final TextView url;
    private final View hintLayout;
    private final View hintView;
    private final TextView hintText;

    public BookmarkItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bookmark_item, this, true);
        icon = (ImageView) findViewById(R.id.bookmark_item_icon);
        arrow = findViewById(R.id.bookmark_item_arrow);
        content = findViewById(R.id.bookmark_item_content);
        title = (TextView) findViewById(R.id.bookmark_item_title);
        url = (TextView) findViewById(R.id.bookmark_item_url);
        hintLayout = findViewById(R.id.bookmark_item_hint_layout);
        hintView = findViewById(R.id.bookmark_item_hint_img);
        hintText = (TextView) findViewById(R.id.bookmark_item_hint_text);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** A folder row has no address; an empty one hides the line. */
    public void setUrl(String text) {
        url.setText(text);
        url.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public View getIcon() {
        return icon;
    }

    public View getArrow() {
        return arrow;
    }

    public View getContentLayout() {
        return content;
    }

    public TextView getHintText() {
        return hintText;
    }

    public void showHintView() {
        hintView.setVisibility(View.VISIBLE);
    }

    public void hideHintView() {
        hintView.setVisibility(View.GONE);
    }

    public void showHintLayout() {
        hintLayout.setVisibility(View.VISIBLE);
    }

    public void hideHintLayout() {
        hintLayout.setVisibility(View.GONE);
    }
}
