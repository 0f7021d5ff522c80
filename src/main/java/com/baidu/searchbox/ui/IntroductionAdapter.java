/*
 * Binds a list of GuideItem entries to rows inflated from widget_introduction, one row per item,
 * each showing an image with side margins, an optional title and description, and a background.
 * The constructor copies the given list, so later changes to the caller's list are not seen, and
 * getView casts each element to GuideItem. getItem and getItemId return fixed placeholders (null
 * and 0), so callers can only rely on the position.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

public class IntroductionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List items;

    public IntroductionAdapter(Context context, List items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // new ArrayList(items) throws NullPointerException for a null list, so after construction
        // items holds a private copy.
        this.items = new ArrayList(items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come back with the previous item's values, so every field below is set
        // again on each call.
        View itemView = convertView;
        if (itemView == null) {
            // first time display the view item, must create View Item
            itemView = inflater.inflate(R.layout.widget_introduction, parent, false);
        }
        final TextView title = (TextView) itemView.findViewById(R.id.title);
        final TextView description = (TextView) itemView.findViewById(R.id.description);
        final ImageView image = (ImageView) itemView.findViewById(R.id.display_image);
        final GuideItem guideItem = (GuideItem) items.get(position);
        final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        // image margins
        linearParams.leftMargin = guideItem.imageMargin;
        // The same margin value is applied to both sides of the image.
        linearParams.rightMargin = guideItem.imageMargin;
        // update title and description
        if (!TextUtils.isEmpty(guideItem.title)) {
            // update title
            title.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            title.setText(guideItem.title);
            description.setText(guideItem.description);
        } else {
            // An empty or null title hides both the title and the description, even when the item
            // has a description.
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }
        image.setImageResource(guideItem.imageResId);
        // change item background
        itemView.setBackgroundResource(guideItem.backgroundResId);
        return itemView;
    }
}
