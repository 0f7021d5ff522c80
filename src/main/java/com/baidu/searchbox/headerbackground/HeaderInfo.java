/*
 * Immutable description of one header: start and end times, icon and background URLs, name, and
 * link URL. It can be built from a JSON object with the same keys, and written back to JSON for
 * storage.
 */
package com.baidu.searchbox.headerbackground;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.net.CommandResult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderInfo implements CommandResult, Serializable {
    private final String background; // background
    private final long endTime; // endtime
    private final String icon; // icon
    private final String name; // name
    private final long startTime; // starttime
    private final String url; // url

    public HeaderInfo(long startTime, long endTime, String icon, String name,
            String background, String url) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.icon = icon;
        this.name = name;
        this.background = background;
        this.url = url;
    }

    /**
     * Missing keys give 0 for the times and empty strings for the text fields, so callers test the
     * strings with TextUtils.isEmpty rather than for null.
     */
    public HeaderInfo(JSONObject json) {
        this(json.optLong("starttime"), json.optLong("endtime"),
                json.optString("icon"), json.optString("name"),
                json.optString("background"), json.optString("url"));
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getBackground() {
        return this.background;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Writes only the times, name and url. A HeaderInfo rebuilt from this JSON therefore has an
     * empty icon and background. Returns null if a put fails.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("starttime", this.startTime);
            result.put("endtime", this.endTime);
            result.put("name", this.name);
            result.put("url", this.url);
        } catch (JSONException e) {
            Log.e("HomeHeader", e);
            result = null;
        }
        return result;
    }

    /**
     * Adds the background URL to the toJson output, for logging.
     */
    @Override
    public String toString() {
        JSONObject json = toJson();
        if (json != null) {
            try {
                json.put("background", this.background);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
