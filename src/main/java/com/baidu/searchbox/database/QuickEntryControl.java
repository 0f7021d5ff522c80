/*
 * Gives singleton access to the quickEntry table of quick-entry shortcuts. loadEntries reads every
 * row into ShortcutEntry objects, and when the table is empty or no cursor comes back it builds
 * the built-in list from defaultEntries, with icons taken from drawable resources. saveEntries
 * hands a list to the shared database helper. Reads run on the calling thread; the executor
 * created in getInstance is passed to the base class and the helper.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import com.baidu.searchbox.util.IoUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class QuickEntryControl extends AsyncDatabaseAccess {

    /**
     * Created by the synchronized getInstance on its first call and returned by every later call.
     */
    private static volatile QuickEntryControl instance = null;

    private QuickEntryControl(Context context, Executor executor,
            SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * The first call fixes the context, executor and helper; the context argument of later calls
     * is ignored. The context is stored as passed.
     */
    public static synchronized QuickEntryControl getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            // Opens SearchBox.db at schema version 8; TaskControl and VisitedSiteControl request
            // the same name and version, so they all work on one database file.
            SQLiteOpenHelper helper = BrowserDatabaseHelper.getInstance(context, "SearchBox.db", 8, executor);
            instance = new QuickEntryControl(context, executor, helper);
        }
        return instance;
    }

    /**
     * Maps each row to a ShortcutEntry: name to title, URL to description, position to sort order,
     * and the two icon blobs to icon1 and icon2. A null or empty cursor gives an empty list; the
     * caller keeps and closes the cursor.
     */
    private ArrayList parseEntries(Cursor cursor) {
        ArrayList entries = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ShortcutEntry entry = new ShortcutEntry();
                entry.setTitle(cursor.getString(cursor.getColumnIndex(QuickEntry.quick_entry_name.name())));
                entry.setDescription(cursor.getString(cursor.getColumnIndex(QuickEntry.quick_entry_url.name())));
                entry.setSortOrder(cursor.getInt(cursor.getColumnIndex(QuickEntry.position.name())));
                entry.setIcon1(cursor.getBlob(cursor.getColumnIndex(QuickEntry.icon_normal.name())));
                entry.setIcon2(cursor.getBlob(cursor.getColumnIndex(QuickEntry.icon_selected.name())));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        return entries;
    }

    private ArrayList getDefaultEntries() {
        ArrayList defaultEntries = new ArrayList();
        addDefaultEntries(defaultEntries);
        return defaultEntries;
    }

    /**
     * Returns stored entries in the order the query yields them, with no sort requested, or the
     * default set when nothing is stored; the cursor is closed here on both paths.
     */
    public ArrayList loadEntries() {
        ArrayList entries = null;
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        cursor = db.query("quickEntry", null, null, null, null, null, null);
        if (cursor != null){
            if (cursor.moveToFirst()) {
                entries = parseEntries(cursor);
            } else {
                entries = getDefaultEntries();
            }
        } else {
            entries = getDefaultEntries();
        }
        IoUtils.closeCursor(cursor);
        return entries;
    }

    /**
     * Each row holds a title, a drawable resource name and a URL; the row's index becomes the
     * entry's sort order.
     */
    public final String[][] defaultEntries = new String[][]{
            {"贴吧", "tieba", "http://forum.portal.example/?lp=7200&uofr=1501300120724001"}, 
            {"新闻", "news", "http://m.portal.example/news?fr=bdk2"},
            {"图片", "pic", "http://m.portal.example/img?np=1&fr=bdk2"}, 
            {"地图", "ditu", "http://map.portal.example/mobile?third_party=portalbox_android"},
            {"知道", "zhidao", "http://qa.portal.example/?from=1007k"},
            {"应用", "yingyong", "http://m.portal.example/app?pu=osname@portalboxapp"},
            {"视频", "video", "http://m.portal.example/video?fr=bdk2&guide=1"},
            {"音乐", "music", "http://music.portal.example/?guide=1&mgd=0&fr=kuangapp"},
            {"文库", "wenku", "http://wk.portal.example/?fruc=1005"},
            {"百科", "baike", "http://wiki.portal.example?bk_fr=bdkard"},
            {"hao123", "hao123", "http://m.links.example/?z=2&type=android&tn=portalapp"},
            {"空间", "kongjian", "http://i.hi.portal.example/from=hia1"},
            {"旅游", "lvyou", "http://travel.portal.example/main/webapp/index?fr=bdk"},
            {"经验", "jingyan", "http://howto.portal.example/m/?fr=mbda"},};

    /**
     * Appends one entry per defaultEntries row, in array order, to the given list. The icon is
     * decoded from the drawable in this app's package whose name is column 1. For example, the
     * first of the 14 rows gets sort order 0 and the last gets 13.
     */
    public void addDefaultEntries(ArrayList entries) {

        Resources res = context.getResources();
        for (int i = 0; i < defaultEntries.length; i++) {
            String[] row = defaultEntries[i];
            ShortcutEntry entry = new ShortcutEntry();
            entry.setTitle(row[0]);
            entry.setIcon1(BitmapFactory.decodeResource(res, res.getIdentifier(row[1], "drawable", context.getPackageName())));
            entry.setSortOrder(i);
            entry.setDescription(row[2]);

            entries.add(entry);
        }

    }
    
    /**
     * Delegates the write to saveClickEntries and returns its result; the cast relies on helper
     * being the BrowserDatabaseHelper that getInstance supplies.
     */
    public boolean saveEntries(ArrayList entries) {
        return ((BrowserDatabaseHelper) helper).saveClickEntries(entries);

    }

    /**
     * Columns of the quickEntry table.
     */
    public enum QuickEntry {
        _id,
        quick_entry_name,
        quick_entry_url,
        position,
        icon_normal,
        icon_selected;
    }
}
