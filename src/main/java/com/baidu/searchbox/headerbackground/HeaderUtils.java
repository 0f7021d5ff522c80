/*
 * Static helpers for the home header. They look up drawables by name, pick one of four time-of-day
 * backgrounds, read a HeaderInfo from a JSON stream and build cache keys and a date-based
 * encyclopedia URL. They also store the set of downloaded versions in shared preferences as one
 * delimited string and name per-key files in the app's private files directory.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeaderUtils {

    private static final boolean DEBUG = SearchBox.DEBUG_ENABLED & true;
    
    private HeaderUtils() {
    }

    public static int getDrawableId(Context context, String name) {
        // Returns 0 when no drawable of that name exists in this package.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
	
	public static Drawable getDailyDrawable(Context context, DailyTime dailyTime) {
		// The noon drawable is the starting value, so NOON keeps it without a reassignment.
		int id = R.drawable.home_header_background_noon;
		switch (dailyTime) {
			case MORNING:
				id = R.drawable.home_header_background_moring;
				break;
			case NOON:
				// already the default
				break;
			case EVENING:
				id = R.drawable.home_header_background_evening;
				break;
			case NIGHT:
				id = R.drawable.home_header_background_night;
				break;
		}
		Drawable drawable = null;
		if (id != 0) {
		    drawable = context.getResources().getDrawable(id);
		}
		return drawable;
	}
	
	public static DailyTime getDailyTime(long time) {
		// The hour in the default time zone picks the slot: 5–8 morning, 9–16 noon, 17–19 evening,
		// anything else night. For example, 08:59 is morning, 09:00 is noon and 04:30 is night.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		final int hour = cal.get(Calendar.HOUR_OF_DAY);
		return (hour >= 5 && hour < 9)?DailyTime.MORNING
				:(hour >= 9 && hour < 17)?DailyTime.NOON
				:(hour >= 17 && hour < 20)?DailyTime.EVENING
				:DailyTime.NIGHT;
	}

	public static HeaderInfo parseHeaderInfo(FileInputStream input) {
		// Lines are joined without their line breaks, which the JSON parser tolerates. A read
		// error keeps whatever was read, and invalid JSON returns null.
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		StringBuffer buffer = new StringBuffer();
		String temp = null;
		try {
			while ((temp = reader.readLine()) != null) {
				buffer.append(temp);
			}
		} catch (IOException e) {
			if (DEBUG)
				Log.e("HeadBackgroundUtils", e);
		}
		String json = buffer.toString();
		HeaderInfo header = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			header = new HeaderInfo(jsonObj);
		} catch (JSONException e) {
			if (DEBUG)
				Log.e("HeadBackgroundUtils", e);
		}
		return header;
	}

	public static String buildCacheKey(String key, int index) {
		// For example, key "abc" with index 2 gives "abc___2".
		String cacheKey = key + "___" + index;
		return cacheKey;
	}

	public static String joinDownloadVersions(List list) {
		// Duplicates are dropped through a HashSet, so the output order need not follow the list;
		// [a, b, a] yields "a@_@b" or "b@_@a". Elements must be Strings, and an empty list gives
		// "".
		final Set set = new HashSet();
		set.addAll(list);
		StringBuilder builder = new StringBuilder();
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			builder.append((String)iter.next());
			if (iter.hasNext()) {
				builder.append("@_@");
			}
		}
		return builder.toString();
	}

	public static String[] getDownloadVersions(Context context) {
		SharedPreferences settings = context.getSharedPreferences("HEADER_PREFERENCE", Context.MODE_PRIVATE);
		String ver = settings.getString("all_download_versions", null);
		// Splits on the same delimiter that joinDownloadVersions writes. Returns null rather than
		// an empty array when nothing, or an empty string, was saved.
		return !TextUtils.isEmpty(ver)?ver.split("@_@"):null;
	}

	public static String buildBaikeUrl(long time) {
		// The https fallback is returned only if utf-8 encoding is unsupported.
		String url = "https://www.baidu.com";
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			final int month = cal.get(Calendar.MONTH) + 1;
			final int day = cal.get(Calendar.DATE);
			if (DEBUG)
				Log.i("HeadBackgroundUtils", "month = " + month + "|day = " + day);
			// Calendar months are zero-based, hence the +1. For example, month 3 and day 5 produce
			// the URL-encoded form of "3月5日" as the search word.
			final String word = URLEncoder.encode(month + "月" + day + "日", "utf-8");
			url = "http://wapbaike.baidu.com/search?ext=bdapplogoandroid&fr=bdapplogoandroid&word=" + word;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	public static void saveDownloadVersions(Context context, String result) {
		SharedPreferences settings = context.getSharedPreferences("HEADER_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("all_download_versions", result);
		// commit writes synchronously and blocks the calling thread until the data is saved.
		editor.commit();
	}

	public static File getBackgroundFile(Context context, String key) {
		// The three file helpers share the app files directory and differ only by prefix, so one
		// key names a background, a logo and a JSON file side by side.
		return new File(context.getFilesDir(), "HEADER-BACKGROUND-" + key);
	}

	public static File getLogoFile(Context context, String key) {
		return new File(context.getFilesDir(), "HEADER-LOGO-" + key);
	}

	public static File getJsonFile(Context context, String key) {
		return new File(context.getFilesDir(), "HEADER-JSON-" + key);
	}

	public enum DailyTime {
		MORNING, NOON, EVENING, NIGHT
	}

}
