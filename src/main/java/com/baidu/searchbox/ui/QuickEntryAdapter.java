/*
 * Lists the quick entry names from the settings_quick_entries string array as icon-over-text rows,
 * pairing each position with the icon at the same index in a fixed list. Each bound row gets a
 * fresh SettingsShortcutClickListener holding its position, so a tap on a recycled row acts on the
 * position it currently shows.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QuickEntryAdapter extends BaseAdapter {
    static final String TAG = QuickEntryAdapter.class.getSimpleName();

    /**
     * The order must match settings_quick_entries, since getView picks the icon by the same
     * position; a position past these eight icons throws IndexOutOfBoundsException.
     */
    private static final List QUICK_ENTRY_ICONS = Collections.unmodifiableList(Arrays.asList(new Integer[]{
        R.drawable.quick_entry_wifi,
        R.drawable.quick_entry_mobile,
        R.drawable.quick_entry_brightness,
        R.drawable.quick_entry_wallpaper,
        R.drawable.quick_entry_voice,
        R.drawable.quick_entry_position,
        R.drawable.quick_entry_flight,
        R.drawable.quick_entry_more,
    }));

    private String[] entries = null;

    private LayoutInflater inflater;

    Context context;

    public QuickEntryAdapter(Context context) {
        this.context = context;
        entries = context.getResources().getStringArray(R.array.settings_quick_entries);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.length;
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
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.settings_quick_entry_item, parent, false);
        }
        TextView item = (TextView) itemView.findViewById(R.id.entry);
        item.setText(entries[position]);
        // The icon goes in the top slot, above the text; 0 in the other slots leaves them empty.
        item.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) QUICK_ENTRY_ICONS.get(position), 0, 0);

        itemView.setOnClickListener(new SettingsShortcutClickListener(this, position));
        return itemView;
    }
}
