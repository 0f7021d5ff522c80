package com.baidu.searchbox.bookmark;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The history rows grouped by DateBucketer into today, yesterday and earlier; empty groups are
 * left out. Follows changes of the history (clear, remove) through the cursor.
 */
public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

    private final HistoryActivity activity;
    private final Cursor cursor;
    private final int dateColumn;
    private final DateBucketer bucketer;
    private final LayoutInflater inflater;
    /** Bucket index of each shown group. */
    private final List<Integer> groupBuckets = new ArrayList<Integer>();
    /** Cursor positions of each shown group's rows. */
    private final List<List<Integer>> groupRows = new ArrayList<List<Integer>>();

    public HistoryExpandableAdapter(Context context, HistoryActivity activity, Cursor cursor, int dateColumn) {
        this.activity = activity;
        this.cursor = cursor;
        this.dateColumn = dateColumn;
        this.bucketer = new DateBucketer(context);
        this.inflater = LayoutInflater.from(context);
        buildGroups();
        cursor.registerContentObserver(new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                refresh();
            }
        });
    }

    private void buildGroups() {
        groupBuckets.clear();
        groupRows.clear();
        List<List<Integer>> buckets = new ArrayList<List<Integer>>();
        for (int i = 0; i < 3; i++) {
            buckets.add(new ArrayList<Integer>());
        }
        if (!cursor.isClosed() && cursor.moveToFirst()) {
            do {
                int bucket = bucketer.groupIndexFor(cursor.getLong(dateColumn));
                buckets.get(bucket).add(cursor.getPosition());
            } while (cursor.moveToNext());
        }
        for (int i = 0; i < buckets.size(); i++) {
            if (!buckets.get(i).isEmpty()) {
                groupBuckets.add(i);
                groupRows.add(buckets.get(i));
            }
        }
    }

    void refresh() {
        if (cursor.isClosed() || !cursor.requery()) {
            return;
        }
        buildGroups();
        if (activity.clearButton != null) {
            activity.clearButton.setEnabled(cursor.getCount() > 0);
        }
        notifyDataSetChanged();
    }

    private boolean moveTo(int groupPosition, int childPosition) {
        return cursor.moveToPosition(groupRows.get(groupPosition).get(childPosition));
    }

    public String getUrl(int groupPosition, int childPosition) {
        return moveTo(groupPosition, childPosition) ? cursor.getString(3) : null;
    }

    public String getTitle(int groupPosition, int childPosition) {
        return moveTo(groupPosition, childPosition) ? cursor.getString(2) : null;
    }

    @Override
    public int getGroupCount() {
        return groupBuckets.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupRows.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bucketer.labelFor(groupBuckets.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getUrl(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupBuckets.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return moveTo(groupPosition, childPosition) ? cursor.getLong(0) : 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View v = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(getTitle(groupPosition, childPosition));
        ((TextView) v.findViewById(android.R.id.text2)).setText(getUrl(groupPosition, childPosition));
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
