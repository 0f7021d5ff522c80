/*
 * Supplies the fragment's table with one cell per ShortcutEntry in four columns. Each cell shows
 * the entry's title and an icon that changes when pressed or selected.
 */
package com.baidu.searchbox.nearby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.ext.widget.TableAdapter;
import com.baidu.searchbox.database.ShortcutEntry;
import com.baidu.searchbox_zte.R;

class NeighbourhoodAdapter implements TableAdapter {

    final NeighbourhoodFragment owner;
    final LayoutInflater inflater;
    final ShortcutEntry[] items;

    NeighbourhoodAdapter(NeighbourhoodFragment owner, LayoutInflater inflater,
            ShortcutEntry[] items) {
        this.owner = owner;
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public View getView(int position, int column, int count, ViewGroup parent) {
        // A new cell is inflated on every call; parent only supplies layout parameters since
        // attachToRoot is false.
        View item = inflater.inflate(R.layout.neighbourhood_item, parent, false);
        Context context = item.getContext();

        ImageView iconView = (ImageView) item.findViewById(R.id.neighbourhood_item_img);
        TextView titleView = (TextView) item.findViewById(R.id.neighbourhood_item_title);

        ShortcutEntry entry = getItem(position);
        StateListDrawable states = new StateListDrawable();
        Drawable drawable1 = null;
        Bitmap bitmap1 = entry.getIcon1();
        if (bitmap1 != null) {
            drawable1 = new BitmapDrawable(context.getResources(), bitmap1);
        } else {
            // Entries without a normal icon fall back to a bundled drawable.
            drawable1 = context.getResources().getDrawable(R.drawable.neighbourhood_more);
        }
        Bitmap bitmap2 = entry.getIcon2();
        // Without a selected icon the normal drawable is reused, so the cell looks the same in
        // every state.
        Drawable drawable2 = bitmap2 != null ? new BitmapDrawable(context.getResources(), bitmap2)
                : drawable1;
        // StateListDrawable uses the first state set that matches, so the pressed and selected
        // sets must come before the plain enabled one, which would otherwise match every enabled
        // state.
        states.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                drawable2);
        states.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected},
                drawable2);
        states.addState(new int[]{android.R.attr.state_enabled}, drawable1);
        iconView.setImageDrawable(states);
        titleView.setText(entry.getTitle());

        // Every cell gets the fragment's single listener, which recovers the position from the
        // view.
        item.setOnClickListener(owner.itemClickListener);
        return item;
    }

    @Override
    public ShortcutEntry getItem(int position) {
        return items[position];
    }

}
