/*
 * Sorts timestamps into today, yesterday and earlier groups and gives each group a localized
 * label. The constructor fixes two local-midnight boundaries once, so a long-lived instance keeps
 * them even after the day changes.
 */
package com.baidu.searchbox.bookmark;

import android.content.Context;

import com.baidu.searchbox_zte.R;

import java.util.Calendar;

public class DateBucketer {

	private static final String TAG = DateBucketer.class.getSimpleName();
	private long dayBoundaries[] = new long[2];
	private String labels[] = new String[3];

	public DateBucketer(Context context) {

		Calendar calendar = Calendar.getInstance();
		clearTimeOfDay(calendar);
		dayBoundaries[0] = calendar.getTimeInMillis();
		// This steps back exactly one day from today's midnight.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		dayBoundaries[1] = calendar.getTimeInMillis();
		labels[0] = context.getString(R.string.today);
		labels[1] = context.getString(R.string.yesterday);
		labels[2] =  context.getString(R.string.earlier);
	}

	/**
	 * Zeroes hour of day, minute, second and millisecond, which leaves local midnight.
	 */
	private void clearTimeOfDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Boundaries are descending and compared strictly: a time after today's midnight gives 0,
	 * after yesterday's gives 1, and anything else gives 2. A time exactly at today's midnight
	 * therefore falls to 1.
	 */
	public int groupIndexFor(long time) {
		for (int i = 0; i < dayBoundaries.length; i++)
			if (time > dayBoundaries[i])
				return i;
		return dayBoundaries.length;
	}

	/**
	 * An out-of-range position returns an empty string instead of throwing.
	 */
	public String labelFor(int pos) {
		if (pos >= 0 && pos < labels.length)
			return labels[pos];
		else
			return "";
	}
}
