/*
 * Serves the list of nearby-service entries as ShortcutEntry objects backed by the
 * neighbourhoodEntry table. getEntries reads rows sorted by position through readEntries. When the
 * table is empty or no cursor comes back, it calls loadEntries, which builds a built-in list with
 * fillDefaultEntries and passes it to runTask in a NeighbourhoodSaveTask. Columns map to fields as
 * follows: entry_name to title, entry_url to description, position to sort order, and the two icon
 * blobs to icon1 and icon2. saveEntries hands an edited list to the database helper.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.searchbox.util.IoUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 周边入口相关的操作汇总类，包括入口的读和存
 */
public final class NeighbourhoodEntryControl extends AsyncDatabaseAccess {

    /**
     * The shared instance, set once by getInstance and volatile so other threads see the finished
     * object.
     */
    private static volatile NeighbourhoodEntryControl instance = null;

    private NeighbourhoodEntryControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Synchronized so only one instance is built; later calls ignore the context and keep the
     * application context from the first call.
     */
    public static synchronized NeighbourhoodEntryControl getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            SQLiteOpenHelper openHelper = BrowserDatabaseHelper.getInstance(appContext, "SearchBox.db",
                    8, executor);
            instance = new NeighbourhoodEntryControl(appContext, executor, openHelper);
        }
        return (instance);
    }

    /**
     * 从数据库读出的入口数据生成ArrayList对象
     */
    private ArrayList readEntries(Cursor cursor) {
        // A null or empty cursor gives an empty list.
        ArrayList entries = new ArrayList();

        if (cursor != null && cursor.moveToFirst()) {
            // Indexes are looked up by name once, so the column order in the table does not matter
            // here.
            int nameIndex = cursor.getColumnIndex(NeighbourhoodEntryControl$NeighbourhoodEntry.entry_name.name());
            int urlIndex = cursor.getColumnIndex(NeighbourhoodEntryControl$NeighbourhoodEntry.entry_url.name());
            int positionIndex = cursor.getColumnIndex(NeighbourhoodEntryControl$NeighbourhoodEntry.position.name());
            int icon1Index = cursor.getColumnIndex(NeighbourhoodEntryControl$NeighbourhoodEntry.icon_normal.name());
            int icon2Index = cursor.getColumnIndex(NeighbourhoodEntryControl$NeighbourhoodEntry.icon_selected.name());
            do {
                ShortcutEntry entry = new ShortcutEntry();
                entry.setTitle(cursor.getString(nameIndex));
                entry.setDescription(cursor.getString(urlIndex));
                entry.setSortOrder(cursor.getInt(positionIndex));
                // Icons are read as raw blobs, so the icon columns must hold image bytes.
                entry.setIcon1(cursor.getBlob(icon1Index));
                entry.setIcon2(cursor.getBlob(icon2Index));

                entries.add(entry);

            } while (cursor.moveToNext());
        }

        return entries;
    }

    /**
     * Returns the defaults at once and hands the same list to a NeighbourhoodSaveTask through
     * runTask for storage.
     */
    private ArrayList loadEntries() {
        ArrayList entries = new ArrayList();
        fillDefaultEntries(entries);
        DatabaseTask task = new NeighbourhoodSaveTask(this, entries);
        runTask(task);
        return entries;
    }

    private void fillDefaultEntries(ArrayList entries) {
        // Each row holds, by index, the sort order, the title, the drawable name for the normal
        // icon, the drawable name for the selected icon, and the URL stored as the description.
        String[][] values = {
            {
                "-1", "\u5468\u8fb9", "", "",
                "http://m.portal.example/searchbox?action=publicsrv&type=getnearby&channel=zhoubian"
            }, {
                "0", "\u7f8e\u98df", "neighbourhood_food", "",
                "http://m.portal.example/searchbox?action=publicsrv&type=getnearby&channel=meishi"
            }, {
                "1", "\u94f6\u884c", "neighbourhood_bank", "",
                "http://m.portal.example/searchbox?action=publicsrv&type=getnearby&channel=yinhang"
            }, {
                "2", "\u9152\u5e97", "neighbourhood_hotel", "",
                "http://m.portal.example/searchbox?action=publicsrv&type=getnearby&channel=jiudian"
            }, {
                "3", "\u516c\u4ea4\u7ad9", "neighbourhood_bus", "",
                "http://m.portal.example/searchbox?action=publicsrv&type=getnearby&channel=gongjiao"
            }, {
                "4", "\u6d17\u6d74", "neighbourhood_bath", "",
                "http://m.portal.example/searchbox?action=publicsrv&type=getnearby&channel=xiyu"
            }, {
                "5", "\u7535\u5f71\u9662", "neighbourhood_movie", "",
                "http://m.portal.example/searchbox?action=publicsrv&type=getnearby&channel=movie"
            }, {
                "6", "\u968f\u4fbf\u770b\u770b", "neighbourhood_look", "",
                "http://m.portal.example/searchbox?action=publicsrv&type=getnearby&channel=random"
            }, {
                "7", "\u66f4\u591a", "neighbourhood_more", "",
                "http://m.portal.example/searchbox?action=publicsrv&type=getnearby&channel=more"
            }
        };
        for (int i = 0; i < values.length; i++) {
            ShortcutEntry entry = new ShortcutEntry();
            // The first row has sort order -1, so it comes before the others once the rows are
            // stored and read back in ascending position order.
            entry.setSortOrder(Integer.parseInt(values[i][0]));
            entry.setTitle(values[i][1]);
            entry.setDescription(values[i][4]);

            Resources res = context.getResources();
            String normalIconName = values[i][2];
            if (!TextUtils.isEmpty(normalIconName)) {
                // getIdentifier returns 0 for a name that has no drawable, and in that case the
                // icon is left unset instead of failing.
                int id = res.getIdentifier(normalIconName, "drawable", context.getPackageName());
                if (id != 0) {
                    entry.setIcon1(BitmapFactory.decodeResource(res, id));
                }
            }

            String selectedIconName = values[i][3];
            // Every row leaves this name empty, so the default entries never get a selected icon.
            if (!TextUtils.isEmpty(selectedIconName)) {
                int id = res.getIdentifier(selectedIconName, "drawable", context.getPackageName());
                if (id != 0) {
                    entry.setIcon2(BitmapFactory.decodeResource(res, id));
                }
            }
            entries.add(entry);
        }
    }

    /**
     * 获取周边入口，数据库为空时返回预设入口并异步存入数据库
     */
    public ArrayList<ShortcutEntry> getEntries() {
        
        // The query runs on the calling thread and sorts by position ascending, so entries come
        // back in sort order.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("neighbourhoodEntry", null, // projection
                null, // selection
                null, // selectionArgs
                null, // groupBy
                null, // having
                NeighbourhoodEntryControl$NeighbourhoodEntry.position.name() + " ASC"); // sortOrder

        ArrayList entries = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entries = readEntries(cursor);
            } else {
                // Both the empty-table case and the null-cursor case fall back to the defaults, so
                // this method does not return null.
                entries = loadEntries();
            }
        } else {
            entries = loadEntries();
        }

        // Closes the cursor on every path, including when it is null.
        IoUtils.closeCursor(cursor);
        return entries;
    }

    /**
     * 保存周边入口，返回保存结果
     */
    public boolean saveEntries(ArrayList entries) {
        // Delegates to the helper's saveBookmarkEntries and returns its result, so helper must be
        // a BrowserDatabaseHelper or the cast throws.
        return ((BrowserDatabaseHelper)helper).saveBookmarkEntries(entries);
    }
}
