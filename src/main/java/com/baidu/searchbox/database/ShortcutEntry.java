/*
 * Holds one shortcut's title, description, sort order and two icons; each icon can be set either
 * as a Bitmap or as encoded image bytes that BitmapFactory decodes.
 */
package com.baidu.searchbox.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.searchbox.net.CommandResult;

public class ShortcutEntry implements CommandResult {

    private String title;
    private Bitmap icon1;
    private Bitmap icon2;
    private String description;
    /**
     * sortOrder stays 0 until setSortOrder is called.
     */
    private int sortOrder;

    public String getTitle() {
        return title;
    }

    public void setSortOrder(int index) {
        this.sortOrder = index;
    }

    public void setIcon1(Bitmap icon1) {
        this.icon1 = icon1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Passing null clears the icon. decodeByteArray returns null for bytes it cannot decode, so
     * invalid data also leaves icon1 null instead of throwing.
     */
    public void setIcon1(byte[] icon1Data) {
        if (null == icon1Data) {
            this.icon1 = null;
        } else {
            this.icon1 = BitmapFactory.decodeByteArray(icon1Data, 0, icon1Data.length, null);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setIcon2(Bitmap icon2) {
        this.icon2 = icon2;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Works like the byte-array setIcon1: null or undecodable bytes leave icon2 null.
     */
    public void setIcon2(byte[] icon2Data) {
        if (null == icon2Data) {
            this.icon2 = null;
        } else {
            this.icon2 = BitmapFactory.decodeByteArray(icon2Data, 0, icon2Data.length, null);
        }
    }

    public Bitmap getIcon1() {
        return icon1;
    }

    public Bitmap getIcon2() {
        return icon2;
    }
    public int getSortOrder() {
        return sortOrder;
    }
}
