/*
 * Holds one hotspot tab's metadata and builds its item list lazily. Items are parsed from rawData
 * JSON when it is present, otherwise from the data column of the hotspot_tab row whose type
 * matches this tab. Once parsed, rawData is dropped and loaded is set. setItems skips parsing and
 * leaves the tab in the same loaded state.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.searchbox.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HotspotTab {
    public String type;
    public String name;
    public String iconUrl;
    public String sign;
    public String extraOne;
    public String extraTwo;
    /**
     * Null until getItems parses it or setItems assigns it; getItems treats null as the sign that
     * parsing is still due.
     */
    private List items;
    public String rawData;
    public boolean loaded;

    public List getItems() {
        if (items == null) {
            // The database is read only when no JSON was supplied; a missing row or an
            // SQLException leaves rawData null.
            if (rawData == null) {
                try {
                    SQLiteOpenHelper helper = HotspotControl
                            .getInstance((Context) null).getDbHelper();
                    SQLiteDatabase db = helper.getReadableDatabase();
                    Cursor cursor = db.query("hotspot_tab",
                            new String[]{HotspotControl$HotspotTabColumn.data.name()},
                            HotspotControl$HotspotTabColumn.type.name() + "=?",
                            new String[]{type}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        rawData = cursor.getString(cursor.
                                getColumnIndex(HotspotControl$HotspotTabColumn.data.name()));
                    }
                    IoUtils.closeCursor(cursor);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            try {
                // A null or malformed rawData makes the JSONArray constructor throw, and the catch
                // then substitutes an empty list, so a parse failure does not leave items null.
                items = SearchEntry.parseList(new JSONArray(rawData));
            } catch (Exception e) {
                e.printStackTrace();
                items = new ArrayList();
            }
            // rawData is cleared once parsed to free the JSON text; toString prints rawData only
            // while items is still null.
            rawData = null;
            loaded = true;
        }
        return items;
    }

    public void setItems(List items) {
        this.items = items;
        rawData = null;
        loaded = true;
    }

    @Override
    public String toString() {
        // The field-by-field dump is built only in debug builds; otherwise the default identity
        // string from Object is returned.
        if (HotspotControl.DEBUG) {
            StringBuffer buf = new StringBuffer();
            buf.append("type:").append(type).append("\n").append("name:")
                    .append(name).append("\n").append("iconurl:").append(iconUrl).append("\n")
                    .append("sign:").append(sign).append("\n");
            if (items != null) {
                for (Object o : items) {
                    buf.append("         ").append(o).append("\n");
                }
            } else {
                buf.append(rawData);
            }
            return buf.toString();
        } else {
            return super.toString();
        }
    }

}
