/*
 * Plain holder for one search result read from JSON; each field is set only when its key (title,
 * desc, iconurl, url, catename) is present and stays null otherwise.
 */
package com.baidu.searchbox.database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEntry {

  public String title;
  public String description;
  public String iconUrl;
  public String url;
  public String categoryName;

  public static SearchEntry parse(JSONObject json) {
    SearchEntry entry = new SearchEntry();
    // Any JSONException discards the whole entry and returns null, never a partly filled one.
    try {

      if (json.has("title")) {
        entry.title = json.getString("title");
      }
      if (json.has("desc")) {
        entry.description = json.getString("desc");
      }

      if (json.has("iconurl")) {
        entry.iconUrl = json.getString("iconurl");
      }
      if (json.has("url")) {
        entry.url = json.getString("url");
      }
      if (json.has("catename")) {
        entry.categoryName = json.getString("catename");
      }

    } catch (JSONException e) {
      e.printStackTrace();
      entry = null;
    }
    return entry;
  }

  public static ArrayList parseList(JSONArray jarray) {
    ArrayList entries = new ArrayList();
    int count = jarray.length();
    for (int i = 0; i < count; i++) {
      try {
        // An element that is not an object is skipped, but a null from parse is still added, so
        // the list may hold nulls.
        entries.add(parse(jarray.getJSONObject(i)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return entries;
  }

  @Override
  public String toString() {
    // Each field goes on its own line; a null field prints as "null".
    StringBuffer buf = new StringBuffer();
    buf.append("title:").append(title).append("\n");
    buf.append("desc:").append(description).append("\n");
    buf.append("iconurl:").append(iconUrl).append("\n");
    buf.append("url:").append(url).append("\n");
    buf.append("catename:").append(categoryName).append("\n");
    return buf.toString();
  }
}
