/*
 * Supplies the fixed six cells of one hotspot table and records each cell it creates in its
 * TableHolder.
 */
package com.baidu.searchbox.hotspot;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.ext.widget.TableViewAdapter;
import com.baidu.searchbox_zte.R;

class TableAdapter implements TableViewAdapter {
    LayoutInflater inflater;
    TableHolder holder;

    public TableAdapter(LayoutInflater inflater, TableHolder holder) {
        this.inflater = inflater;
        this.holder = holder;
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Inflates a cell, wraps its image, title and summary in HotspotItemViews and appends that to
     * holder.items. The call order fixes the slot numbers 0 to 5 that fillTab and loadRandomItems
     * use. Cells start GONE and become visible only when bindItem fills them.
     */
    @Override
    public View getView(int index, int row, int col, ViewGroup parent) {
        View item = inflater.inflate(R.layout.hotspot_item, parent, false);
        ImageView img = (ImageView) item.findViewById(R.id.hotspot_item_img);
        TextView title = (TextView) item.findViewById(R.id.hotspot_item_title);
        TextView summary = (TextView) item.findViewById(R.id.hotspot_item_vicetitle);
        HotspotItemViews holderInfo = new HotspotItemViews(item, img, title, summary);
        holder.addItem(holderInfo);
        item.setVisibility(View.GONE);
        return item;
    }
}
