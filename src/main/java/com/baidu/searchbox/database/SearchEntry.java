package com.baidu.searchbox.database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One search result built from the JSON keys title, desc, iconurl, url and catename.
 */
public class SearchEntry {

  public String title;
  public String description;
  public String iconUrl;
  public String url;
  public String categoryName;

  /**
   * Absent keys leave their field null. If a present value cannot be read as a string, the whole
   * entry is null.
   */
  public static SearchEntry parse(JSONObject obj) {
    SearchEntry entry = new SearchEntry();
    try {

      if (obj.has("title")) {
        entry.title = obj.getString("title");
      }
      if (obj.has("desc")) {
        entry.description = obj.getString("desc");
      }

      if (obj.has("iconurl")) {
        entry.iconUrl = obj.getString("iconurl");
      }
      if (obj.has("url")) {
        entry.url = obj.getString("url");
      }
      if (obj.has("catename")) {
        entry.categoryName = obj.getString("catename");
      }

    } catch (JSONException e) {
      e.printStackTrace();
      entry = null;
    }
    return entry;
  }

  /**
   * Items that are not JSON objects are skipped. Entries that parse returns as null are still
   * added, so the list may hold nulls.
   */
  public static ArrayList parseList(JSONArray jarray) {
    ArrayList entries = new ArrayList();
    int count = jarray.length();
    for (int i = 0; i < count; i++) {
      try {
        entries.add(parse(jarray.getJSONObject(i)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return entries;
  }

  @Override
  public String toString() {
    // Null fields print as "null".
    StringBuffer str = new StringBuffer();
    str.append("title:").append(title).append("\n");
    str.append("desc:").append(description).append("\n");
    str.append("iconurl:").append(iconUrl).append("\n");
    str.append("url:").append(url).append("\n");
    str.append("catename:").append(categoryName).append("\n");
    return str.toString();
  }
}
