/*
 * Binds call-log cursor rows to list rows that show a call-type icon, a name or number, a relative
 * date string and an avatar. newView inflates each row once, stores a holder under a tag key and
 * attaches three shared click listeners. bindView then fills that holder for each cursor row and
 * writes the number, name and lookup URI as view tags, which those listeners read back on click.
 * getDateString reuses one Time field, so its calls must not overlap.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.quicksearch.AvatarLoader;
import com.baidu.searchbox_zte.R;

class CallLogAdapter extends CursorAdapter {
    /**
     * One instance of each listener serves every row; they tell rows apart only through the tags
     * written in bindView.
     */
    private View.OnClickListener callClickListener = new CallLogCallClickListener(this);
    private View.OnClickListener detailClickListener = new CallLogDetailClickListener(this);
    /**
     * Scratch Time reused by getDateString to split millis into calendar fields; each call
     * overwrites it.
     */
    private Time time = new Time();
    private View.OnClickListener smsClickListener = new CallLogSmsClickListener(this);
    /**
     * Owning view; it supplies the context for the format strings and the DEBUG switch.
     */
    final ContactsQuickEntriesView view;

    public CallLogAdapter(ContactsQuickEntriesView contactsQuickEntriesView, Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.view = contactsQuickEntriesView;
    }

    /**
     * Chooses a format by comparing the call's calendar day with today: a future time gets the
     * full date, today gets the time only, the calendar day before today gets the yesterday
     * string, later times within the last six days get the weekday, and anything older gets the
     * full date.
     */
    private String getDateString(long millis) {
        String format;
        // The start time is read only when DEBUG is on, for the elapsed-time log at the end.
        long uptimeMillis = ContactsQuickEntriesView.DEBUG ? SystemClock.uptimeMillis() : 0;
        this.time.set(millis);
        int year = this.time.year;
        int month = this.time.month;
        int monthDay = this.time.monthDay;
        long currentTimeMillis = System.currentTimeMillis();
        // The fields of millis were saved first, because set overwrites them with now.
        this.time.set(currentTimeMillis);
        if (millis > currentTimeMillis) {
            format = DateFormat.format(this.view.getContext().getString(R.string.quicksearch_calllog_date_format), millis).toString();
        } else if (year == this.time.year && month == this.time.month && monthDay == this.time.monthDay) {
            format = DateFormat.format(this.view.getContext().getString(R.string.quicksearch_calllog_time_format), millis).toString();
        } else {
            // 86400000 ms is 24 hours, so this moves the Time to the same clock time yesterday and
            // compares its day fields.
            this.time.set(currentTimeMillis - 86400000);
            if (year == this.time.year && month == this.time.month && monthDay == this.time.monthDay) {
                format = this.view.getContext().getString(R.string.quicksearch_calllog_yesterday);
            } else {
                // 604800000 ms is seven days, so the cutoff is now minus six days: if now is
                // Friday noon, a call from Monday morning shows its weekday, while one from the
                // previous Saturday at 11:00 shows the full date.
                format = millis > (currentTimeMillis - 604800000) + 86400000 ? DateFormat.format(this.view.getContext().getString(R.string.quicksearch_calllog_weekday_format), millis).toString() : DateFormat.format(this.view.getContext().getString(R.string.quicksearch_calllog_date_format), millis).toString();
            }
        }
        if (ContactsQuickEntriesView.DEBUG) {
            Log.i("ContactsQuickEntriesView", "getDateString elapsed:" + (SystemClock.uptimeMillis() - uptimeMillis) + " ms");
        }
        return format;
    }

    /**
     * Fills a recycled row from the current cursor row; it needs the holder set by newView and
     * reads columns by fixed position: 1 type, 2 name, 3 number, 4 date and, on API 14 and up, 5
     * lookup URI and 6 photo id.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag(R.id.calllog_viewholder_tag_key);
        // Incoming and outgoing calls get their own icons; every other type value shows the missed
        // icon.
        switch (cursor.getInt(1)) {
            case Calls.INCOMING_TYPE:
                itemViewHolder.checkIcon.setImageResource(R.drawable.calllog_icon_incoming);
                break;
            case Calls.OUTGOING_TYPE:
                itemViewHolder.checkIcon.setImageResource(R.drawable.calllog_icon_outcoming);
                break;
            default:
                itemViewHolder.checkIcon.setImageResource(R.drawable.calllog_icon_missed);
                break;
        }
        String name = cursor.getString(2);
        String number = cursor.getString(3);
        String dateString = getDateString(cursor.getLong(4));
        // With no name the number becomes the title; otherwise the subtitle holds the date string,
        // a space and the number.
        if (TextUtils.isEmpty(name)) {
            itemViewHolder.titleView.setText(number);
            itemViewHolder.subtitleView.setText(dateString);
        } else {
            itemViewHolder.titleView.setText(name);
            itemViewHolder.subtitleView.setText(dateString + " " + number);
        }
        // The number is tagged on all three clickable views because each listener reads it from
        // the view it receives.
        itemViewHolder.statusIcon.setTag(R.id.calllog_number_tag_key, number);
        itemViewHolder.toggleIcon.setTag(R.id.calllog_number_tag_key, number);
        itemViewHolder.itemView.setTag(R.id.calllog_number_tag_key, number);
        itemViewHolder.itemView.setTag(R.id.calllog_name_tag_key, name);
        // Clears the previous avatar so a recycled row does not keep it before the loader sets a
        // new one.
        itemViewHolder.icon.setImageDrawable(null);
        if (Build.VERSION.SDK_INT >= 14) {
            String lookupUri = cursor.getString(5);
            itemViewHolder.itemView.setTag(R.id.calllog_uri_tag_key, lookupUri);
            long photoId = cursor.getLong(6);
            // A photo id of 0 is treated as no photo, so the avatar is looked up by number.
            if (0 == photoId) {
                AvatarLoader.getInstance(this.mContext).showPhotoForNumber(itemViewHolder.icon, number);
                return;
            } else {
                AvatarLoader.getInstance(this.mContext).showPhoto(itemViewHolder.icon, photoId);
                return;
            }
        }
        // Resetting the URI tag to null keeps a recycled row from carrying a lookup URI from an
        // earlier bind.
        itemViewHolder.itemView.setTag(R.id.calllog_uri_tag_key, null);
        AvatarLoader.getInstance(this.mContext).showPhotoForNumber(itemViewHolder.icon, number);
    }

    /**
     * Inflates a row without attaching it to the parent, creates its holder and wires the
     * listeners once: the row itself gets the call listener, the second icon the detail listener
     * and the third the SMS listener.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View row = LayoutInflater.from(context).inflate(R.layout.calllogs_item, viewGroup, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(this);
        row.setTag(R.id.calllog_viewholder_tag_key, itemViewHolder);
        itemViewHolder.itemView = row;
        itemViewHolder.itemView.setOnClickListener(this.callClickListener);
        itemViewHolder.icon = (ImageView) itemViewHolder.itemView.findViewById(R.id.item_icon1);
        itemViewHolder.icon.setImageDrawable(null);
        itemViewHolder.checkIcon = (ImageView) itemViewHolder.itemView.findViewById(R.id.calllog_type);
        itemViewHolder.titleView = (TextView) itemViewHolder.itemView.findViewById(R.id.item_title);
        itemViewHolder.subtitleView = (TextView) itemViewHolder.itemView.findViewById(R.id.item_description);
        itemViewHolder.statusIcon = (ImageView) row.findViewById(R.id.item_icon2);
        itemViewHolder.statusIcon.setOnClickListener(this.detailClickListener);
        itemViewHolder.toggleIcon = (ImageView) row.findViewById(R.id.item_icon3);
        itemViewHolder.toggleIcon.setOnClickListener(this.smsClickListener);
        return row;
    }

    /**
     * The views of one row.
     */
    static class ItemViewHolder {
        final CallLogAdapter adapter;
        /**
         * Row root; it also carries the number, name and lookup URI tags read by the call
         * listener.
         */
        View itemView;
        ImageView icon;
        ImageView checkIcon;
        ImageView statusIcon;
        ImageView toggleIcon;
        TextView titleView;
        TextView subtitleView;

        ItemViewHolder(CallLogAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
