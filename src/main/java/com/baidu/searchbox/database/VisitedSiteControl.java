/*
 * Singleton over the visitedlog table, which records page visits with their times, and ranks sites
 * by joining that log with the bookmarks table. addVisit queues an insert on the executor, while
 * the constructor's one-time seeding inserts synchronously and then sets a preference flag so it
 * is not repeated. queryVisitedLog and queryTopSites build SQL by hand and read cursors on the
 * caller's thread, and getRecentUrls reduces the log to a list of URLs. recordVisit writes to
 * browser history through BookmarkDatabase instead, unless history is disabled.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.bookmark.BookmarkDatabase;
import com.baidu.searchbox.bookmark.WebsiteInfo;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VisitedSiteControl extends AsyncDatabaseAccess {
    private static volatile VisitedSiteControl instance = null;
    static final String TAG = VisitedSiteControl.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;
    /**
     * Seed rows of URL and description; array order sets the seeded times, with the first row
     * getting the most recent.
     */
    final String[][] sites = new String[][] {};
    /**
     * Seeding runs in the constructor, so the first getInstance call performs it on the calling
     * thread.
     */
    protected VisitedSiteControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
        initDefaultSites();
    }

    private void initDefaultSites() {
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is committed only after the loop, so an exception during the inserts leaves it
        // unset and seeding is tried again next time.
        if (!preferences.getBoolean("HAS_INIT_VISITED_SITES", false)) {
            long now = System.currentTimeMillis();
            // Reusing one entry works because each synchronous save finishes before the entry is
            // changed for the next row.
            VisitedSiteEntry entry = new VisitedSiteEntry();
            for (int i = 0; i < sites.length; i++) {
                // Times count down by one millisecond per row (now, now-1, now-2), so the rows
                // keep distinct times in array order.
                entry.setTime(now - i);
                entry.setUrl(sites[i][0]);
                entry.setDescription(sites[i][1]);
                saveVisit(entry, false);
            }

            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("HAS_INIT_VISITED_SITES", true);
            // commit writes the flag synchronously, so it is stored before the constructor
            // returns.
            edit.commit();
        }

    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static synchronized VisitedSiteControl getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            // Converting to the application context keeps the singleton from holding a
            // shorter-lived context; later calls ignore their argument.
            context = context.getApplicationContext();
            BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context, "SearchBox.db",
                    8, executor);
            instance = new VisitedSiteControl(context, executor, helper);
        }
        return instance;
    }

    private DatabaseTask createInsertOperation(ContentValues values, final VisitedSiteEntry entry) {
        return new InsertVisitedLogTask(this, values, entry);
    }

    /**
     * controls whether we are working with the url or domain.
     */
    private String getQualifiedColumn(boolean domainOnly) {
        // host exists only in bookmarks and can stay bare, but url is qualified because visitedlog
        // also has a url column, and a bare url would be ambiguous in the join.
        return domainOnly ? BookmarksTable.host.name() : BookmarksTable.url.fullName;
    }

    /**
     * A null entry is ignored. Only url and time go into visitedlog; the whole entry is still
     * passed on to the insert task.
     */
    private void saveVisit(VisitedSiteEntry entry, boolean async) {
        if (entry == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Concatenating with an empty string yields the enum constant's name, so the key is the
        // bare column name url.
        values.put(VisitedLogTable.url + "", entry.getUrl());
        values.put(VisitedLogTable.time + "", entry.getTime());
        DatabaseTask insertTask = createInsertOperation(values, entry);
        if (async) {
            runTask(insertTask);
        } else {
            insertTask.runWithTransaction(helper.getWritableDatabase());
        }
    }
    
    /**
     * Both bounds are inclusive and bound as parameters; for example, begin 1000 and end 2000 also
     * match rows at exactly 1000 and 2000.
     */
    private String buildVisitedLogQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append(VisitedLogTable.url.name());
        sb.append(", ");
        sb.append(VisitedLogTable.time.name());
        sb.append(" FROM visitedlog WHERE ");
        sb.append(VisitedLogTable.time.name());
        sb.append(" >= ? AND ");
        sb.append(VisitedLogTable.time.name());
        sb.append(" <= ?");
        return sb.toString();
    }

    /**
     * Returns null when no cursor comes back and also when no row lies in the range; otherwise
     * returns a list of VisitedSiteItem holding url and time, in query order.
     */
    public ArrayList queryVisitedLog(long begin, long end) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = buildVisitedLogQuery();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(begin), String.valueOf(end) });
        if (cursor != null) {
            ArrayList arrayList = null;
            if (cursor.moveToFirst()) {
                arrayList = new ArrayList(cursor.getCount());
                int urlColumn = cursor.getColumnIndex(VisitedLogTable.url.name());
                int timeColumn = cursor.getColumnIndex(VisitedLogTable.time.name());
                do {
                    VisitedSiteItem item = new VisitedSiteItem();
                    item.setUrl(cursor.getString(urlColumn));
                    item.setTime(cursor.getLong(timeColumn));
                    arrayList.add(item);
                } while (cursor.moveToNext());
            }
            // The cursor is closed before returning, so the items hold values copied out of it.
            cursor.close();
            return arrayList;
        } else {
            return null;
        }
    }

    /**
     * Writes the visit to browser history, with the default title string used when the description
     * is null or empty.
     */
    final void saveWebViewHistory(VisitedSiteEntry entry) {
        WebsiteInfo record = new WebsiteInfo();
        record.title = entry.getDescription();
        if (TextUtils.isEmpty(record.title)) {
            record.title = context.getString(R.string.default_title_name);
        }
        record.setUrl(entry.getUrl());
        if (DEBUG) {
            Log.i(TAG, "saveWebViewHistory, name: " + record.title + ", url: " + record.getUrl());
        }
        BookmarkDatabase.addHistory(null,
                context.getContentResolver(), record);
    }

    /**
     * Builds a grouped count query that joins visits to bookmarks on the full URL, groups by URL
     * or host, counts the visits in each group, keeps begin <= time < end, sorts by count and then
     * time (both descending), and caps the result at limit rows. The end bound is exclusive here,
     * unlike in queryVisitedLog, and the values are written into the SQL rather than bound. For
     * example, with domainsOnly true the projection is host AS host, COUNT(host) AS COUNT_host.
     */
    private String buildTopSitesQuery(boolean domainsOnly, long begin, long end, int limit, String[] skipDomains) {
        String table = "visitedlog INNER JOIN bookmarks ON " + VisitedLogTable.url
                .fullName + " = " + BookmarksTable.url.fullName;
        final String qualifiedColumn = getQualifiedColumn(domainsOnly);
        String urlColumn = getColumnName(domainsOnly);
        String[] projection = new String[]{qualifiedColumn + " AS " + urlColumn,
                "COUNT(" + qualifiedColumn + ") AS " + "COUNT_" + urlColumn};
        String where = VisitedLogTable.time.name() + " >= " + begin + " AND " + VisitedLogTable.time.
                name() + " < " + end;
        // Each prefix adds a NOT LIKE 'prefix%' condition that drops URLs or hosts starting with
        // it; a null array adds none, and a null element turns into the text null.
        if (skipDomains != null) {
            for (int i = 0; i < skipDomains.length; i++) {
                // quotes are doubled so the prefix stays inside the SQL string literal
                String prefix = String.valueOf(skipDomains[i]).replace("'", "''");
                where += " AND " + qualifiedColumn + " NOT LIKE '" + prefix + "%'";
            }
        }
        String sortOrder = "COUNT_"+urlColumn+" DESC, "+VisitedLogTable.time.name()+" DESC";
        // The qualified URL or host column is the GROUP BY key; limit is turned into text, so
        // numSites 10 gives LIMIT 10.
        return SQLiteQueryBuilder.buildQueryString(false, table, projection, where, qualifiedColumn, null, sortOrder, "" + limit);
    }

    /**
     * Returns a list that is empty when the cursor is null or has no rows; each item carries the
     * grouped URL or host and its visit count.
     */
    public ArrayList queryTopSites(boolean domainsOnly, long begin, long end, int numSites, String[] ignorePrefixes) {
        ArrayList sites = new ArrayList();
        String query = buildTopSitesQuery(domainsOnly, begin, end, numSites, ignorePrefixes);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String countColumn = "COUNT_" + getColumnName(domainsOnly);
                do {
                    VisitedSiteItem item = new VisitedSiteItem();
                    // The lookup uses the alias from the projection, which is the bare column name
                    // that getColumnName returns.
                    item.setUrl(cursor.getString(cursor.getColumnIndex(getColumnName(domainsOnly))));
                    item.setCount(cursor.getInt(cursor.getColumnIndex(countColumn)));
                    sites.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return sites;
    }

    /**
     * Gives the bare column name used as the result alias; getQualifiedColumn gives the column
     * used in the SQL expressions.
     */
    private String getColumnName(boolean isDomain) {
        return isDomain ? BookmarksTable.host.name() : BookmarksTable.url.name();
    }

    /**
     * Returns the URLs logged from start up to the current time, in query order, or null when
     * there are none, so it never returns an empty list. The list from Arrays.asList has a fixed
     * size.
     */
    public List getRecentUrls(long start) {
        List urls = null;
        ArrayList items = this.queryVisitedLog(start, System.currentTimeMillis());
        if (items != null && !items.isEmpty()) {
            String[] urlArray = new String[items.size()];
            for (int i = 0; i < urlArray.length; i++) {
                urlArray[i] = ((VisitedSiteItem) items.get(i)).getUrl();
            }
            urls = Arrays.asList(urlArray);
        }
        return urls;
    }

    /**
     * Queued on the executor, so the row may not be written yet when this returns.
     */
    public void addVisit(VisitedSiteEntry entry) {
        saveVisit(entry, true);
    }
    
    /**
     * Writes only to browser history, not to visitedlog, and does nothing when HistoryPolicy
     * reports history as disabled.
     */
    public void recordVisit(VisitedSiteEntry entry) {
        if (!HistoryPolicy.isHistoryDisabled(context)){
            saveWebViewHistory(entry);
        }
    }
    
    

    /**
     * Columns of the bookmarks table, which holds bookmarks and browser history alike.
     */
    public enum BookmarksTable {
        _id,
        directory,
        title,
        url,
        host,
        visits,
        date,
        created,
        description,
        bookmark,
        favicon;

        static final String TABLE_NAME = "bookmarks";
        public final String fullName;

        /**
         * Prefixes each column with its table name, so url becomes bookmarks.url for use in the
         * join.
         */
        BookmarksTable() {
            fullName = TABLE_NAME + '.' + name();
        }
    }

    /**
     * Columns of the visitedlog table.
     */
    public enum VisitedLogTable {
        _id,
        url,
        time;

        static final String TABLE_NAME = "visitedlog";
        public final String fullName;

        /**
         * Prefixes each column with its table name, so url becomes visitedlog.url, which is the
         * left side of the join condition.
         */
        VisitedLogTable() {
            fullName = TABLE_NAME + '.' + name();
        }
    }
}
