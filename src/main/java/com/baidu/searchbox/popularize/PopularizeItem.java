/*
 * Holds one promotion entry and converts it to and from a JSON object with the keys name, type,
 * url, content and close_by_user. Name and type are fixed once built, while url, content and the
 * closed flag change during merges and when the user closes the bar. It implements CommandResult
 * so the parser can return it from a command.
 */
package com.baidu.searchbox.popularize;

import com.baidu.searchbox.net.CommandResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularizeItem implements CommandResult {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;

    private final String name;
    private final int type;
    private String url;
    private String content;
    /**
     * The only field the server does not supply; it is stored under close_by_user.
     */
    private boolean closedByUser = false;

    public PopularizeItem(String name, int type, String url, String content) {
        super();
        this.type = type;
        this.name = name;
        this.content = content;
        this.url = url;
    }

    public PopularizeItem(JSONObject json) {
        // Missing string keys read as "" and a missing type reads as 0, which is TYPE_IMAGE.
        // JSONObject.put drops keys with null values, so an image item's null content comes back
        // as "".
        this(json.optString("name"), json.optInt("type"), json.optString("url"), json.optString("content"));
        closedByUser = json.optBoolean("close_by_user");
    }

    /**
     * Returns null rather than an empty array for null or empty input; saveItems turns that into
     * an empty file.
     */
    public static JSONArray toJsonArray(List items) {
        JSONArray array = null;
        if (items != null && !items.isEmpty()) {
            array = new JSONArray();
            for (Object obj : items) {
                array.put(((PopularizeItem) obj).toJson());
            }
        }
        return array;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setClosedByUser(boolean closedByUser) {
        this.closedByUser = closedByUser;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("name", name);
            json.put("type", type);
            json.put("url", url);
            json.put("content", content);
            json.put("close_by_user", closedByUser);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public boolean isClosedByUser() {
        return closedByUser;
    }

}
