/*
 * Turns a stored refresh timestamp into a relative-age label and decides whether that refresh is
 * stale.
 */
package com.baidu.searchbox.hotspot;

import android.content.res.Resources;

import com.baidu.searchbox_zte.R;

public final class RefreshTimeUtils {

    private RefreshTimeUtils() {
        super();
    }

    /**
     * Buckets the age by thresholds. Under 10 minutes, or a timestamp in the future, reads as
     * recent. For example, 25 minutes gives 25 plus the minutes-ago text, 5 hours gives the
     * hours-ago text, 45 days gives one month (months count as 30 days), and ten or more months
     * give a fixed string.
     */
    public static String formatRefreshTime(Resources res, long refresh) {
        long delay = System.currentTimeMillis() - refresh;
        res.getString(R.string.hotspot_refresh_time_recently);
		if (delay < 0) {
            return res.getString(R.string.hotspot_refresh_time_recently);
		} else if (delay < 10 * 60 * 1000L) {
            return res.getString(R.string.hotspot_refresh_time_recently);
		} else if (delay < 60 * 60 * 1000L) {
            return (delay / (60 * 1000L)) + res.getString(R.string.hotspot_refresh_min_ago);
		} else if (delay < 24 * 60 * 60 * 1000L) {
            return (delay / (60 * 60 * 1000L)) + res.getString(R.string.hotspot_refresh_hour_ago);
		} else if (delay < 30 * 24 * 60 * 60 * 1000L) {
            return (delay / (24 * 60 * 60 * 1000L)) + res.getString(R.string.hotspot_refresh_day_ago);
		} else {
            long duration = delay / (30 * 24 * 60 * 60 * 1000L);

            if (duration < 10) {
                return duration + res.getString(R.string.hotspot_refresh_month_ago);
            } else {
                return "n" + res.getString(R.string.hotspot_refresh_day_ago);
            }
		}
	}

    /**
     * -1 marks that no refresh has happened. Otherwise the refresh is expired after 30 minutes, or
     * when the timestamp lies in the future.
     */
    public static boolean isRefreshExpired(long refreshTime) {
        if (refreshTime != -1) {
            long delay = System.currentTimeMillis() - refreshTime;

            return delay >= 30 * 60 * 1000L || delay < 0;
        }

        return true;
    }
    
}
