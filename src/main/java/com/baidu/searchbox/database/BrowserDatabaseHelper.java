/*
 * Owns the app's SQLite schema through one process-wide helper that creates every table, index and
 * trigger for a new file and moves older files forward one version step at a time in onUpgrade.
 * Each create helper runs an SQL string from a matching builder method, and column names come from
 * enum constant names, so renaming a constant renames the column. Several triggers keep tables
 * bounded as rows are inserted: old clicks and visits are pruned, and history rows in bookmarks
 * are trimmed. Two save methods run list-saving tasks in one transaction on the calling thread.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.baidu.searchbox.database.QuickEntryControl.QuickEntry;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableTypeColumns;
import com.baidu.searchbox.database.VisitedSiteControl.BookmarksTable;
import com.baidu.searchbox.database.VisitedSiteControl.VisitedLogTable;
import com.baidu.searchbox.websiterecommand.NavigatorTrans;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class BrowserDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File path of the database as last opened, recorded in onOpen.
     */
    private String path;

    /**
     * The single shared helper, created lazily and guarded by the class lock taken in getInstance.
     */
    private static BrowserDatabaseHelper instance = null;

    /**
     * Index names are built from enum constant names, so this one is shortcuts_shortcut_id and the
     * host index below is bookmarks_host; dropVisitedSiteTables relies on that name matching what
     * createBookmarks creates.
     */
    private static final String shortcutIndexName = "shortcuts_"
            + ShortcutsColumns.shortcut_id.name();
    private static final String clickQueryIndexName = "clicklog_"
            + ClickLogColumns.query.name();
    private static final String clickHitTimeIndexName = "clicklog_"
            + ClickLogColumns.hit_time.name();

    private static final String bookmarkHostIndexName = "bookmarks_"
            + BookmarksTable.host.name();
    private static final String visitedUrlIndexName = "visitedlog_"
            + VisitedLogTable.url.name();
    private static final String visitedTimeIndexName = "visitedlog_"
            + VisitedLogTable.time.name();

    private BrowserDatabaseHelper(Context context, String name, int version,
            Executor executor) {

        // A null cursor factory makes SQLiteOpenHelper use its default cursors; name and version
        // decide which file is opened and whether onCreate or onUpgrade runs.
        super(context, name, null, version);
    }

    /**
     * Only the first call's context, name and version take effect; later calls return that same
     * helper and ignore their arguments. Because the method is synchronized, two threads calling
     * it at once cannot create two helpers.
     */
    public static synchronized BrowserDatabaseHelper getInstance(Context context,
            String name, int version, Executor executor) {

        if (instance == null) {
            instance = new BrowserDatabaseHelper(context, name, version,
                    executor);
        }

        return instance;

    }

    /**
     * Runs SaveQuickEntriesTask on the caller's thread inside one transaction; getWritableDatabase
     * may first run onCreate or onUpgrade. The result is true even when the task reports failure
     * and its transaction rolls back.
     */
    public boolean saveClickEntries(ArrayList items) {
        SQLiteDatabase db = getWritableDatabase();
        new SaveQuickEntriesTask(this, items).runWithTransaction(db);
        return true;
    }

    /**
     * Works the same way as saveClickEntries but passes the items to SaveNeighbourhoodEntriesTask,
     * and also returns true whatever the task's outcome.
     */
    public boolean saveBookmarkEntries(ArrayList items) {
        SQLiteDatabase db = getWritableDatabase();
        new SaveNeighbourhoodEntriesTask(this, items).runWithTransaction(db);
        return true;
    }

    /**
     * Builds the whole current schema for a fresh file in one pass. SQLiteOpenHelper runs onCreate
     * inside a transaction, so if any statement throws, no part of the schema is kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createSearchCategory(db);
        createShortcutTables(db);

        createQuickEntry(db);

        createVisitedLog(db);

        createBookmarksDir(db);
        createBookmarks(db);

        createSearches(db);

        createCard(db);
        createPushTask(db);
        createNeighbourhoodEntry(db);
        createHotspot(db);
        createMessageSend(db);
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        // onOpen runs after onCreate or onUpgrade have finished, so the path is recorded once the
        // schema is current.
        this.path = db.getPath();
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion,
            final int newVersion) {

        // Each pass applies the step from oldVersion to oldVersion + 1, so a jump runs every step
        // in between in order; for example, going from 5 to 8 runs cases 5, 6 and 7. A version
        // with no case here, such as 3, falls to default and changes nothing.
        for (; oldVersion < newVersion; oldVersion++) {
            switch (oldVersion) {
                // Step 1 to 2 adds the searchCategory table.
                case 1 :
                    createSearchCategory(db);
                    break;

                case 2 :
                    // Step 2 to 3 keeps searchCategory's structure but deletes its rows, then adds
                    // quickEntry.
                    clearSearchCategory(db);
                    createQuickEntry(db);
                    break;

                case 4 :
                    // Step 4 to 5 deletes all quickEntry rows and adds visitedlog with its indexes
                    // and pruning trigger.
                    db.delete("quickEntry", null, null);
                    createVisitedLog(db);
                    break;

                case 5 :
                    // Step 5 to 6 drops the old visitedsite table first, together with its host
                    // index and delete trigger. The index has to go before createBookmarks,
                    // because its plain CREATE INDEX reuses the name bookmarks_host and would fail
                    // if that index still existed.
                    dropVisitedSiteTables(db);
                    createBookmarksDir(db);
                    createBookmarks(db);
                    createSearches(db);
                    break;

                case 6 :
                    // Step 6 to 7 removes the bookmarks_delete trigger and deletes all quickEntry
                    // rows.
                    dropBookmarkTrigger(db);
                    db.delete("quickEntry", null, null);
                    break;

                case 7 :
                    // Step 7 to 8 adds the card, pushTask, neighbourhoodEntry and hotspot tables,
                    // migrates navigator data, then adds MessageSend.
                    createCard(db);
                    createPushTask(db);
                    createNeighbourhoodEntry(db);
                    createHotspot(db);
                    // Requires AsyncDatabaseAccess.context to be non-null at this point, and only
                    // an AsyncDatabaseAccess constructor sets it. If it is null, this line throws
                    // and the upgrade transaction rolls back.
                    NavigatorTrans.migrate(db, AsyncDatabaseAccess.context
                            .getResources().getString(R.string.regular_websites),AsyncDatabaseAccess.context);
                    createMessageSend(db);
                    break;

                default :
                    break;
            }
        }
    }

    private void createSearchCategory(SQLiteDatabase db) {
        db.execSQL(searchCategorySql());
    }

    /**
     * Deletes every row but keeps the table and its columns.
     */
    private void clearSearchCategory(SQLiteDatabase db) {
        db.delete("searchCategory", null, null);
    }

    private void createQuickEntry(SQLiteDatabase db) {
        db.execSQL(quickEntrySql());
    }

    private void dropVisitedSiteTables(SQLiteDatabase db) {
        // With IF EXISTS, each drop does nothing when the object is absent, so the step works
        // whichever of these objects the old file has.
        db.execSQL("DROP TABLE IF EXISTS visitedsite");
        db.execSQL("DROP INDEX IF EXISTS " + bookmarkHostIndexName);
        db.execSQL("DROP TRIGGER IF EXISTS bookmarks_delete");
    }

    private void createCard(SQLiteDatabase db) {
        db.execSQL(cardSql());
    }

    private void createPushTask(SQLiteDatabase db) {
        db.execSQL(pushTaskSql());
    }

    private void createMessageSend(SQLiteDatabase db) {
        db.execSQL(messageSendSql());
    }

    private void createHotspot(SQLiteDatabase db) {
        db.execSQL(HotspotControl.createTableSql());
    }

    private void createSearches(SQLiteDatabase db) {
        db.execSQL(searchesSql());
    }

    private void createBookmarks(SQLiteDatabase db) {
        // The table is created first because both the history trigger and the host index need it
        // to exist.
        db.execSQL(bookmarksSql());
        db.execSQL(bookmarkTriggerSql());
        db.execSQL("CREATE INDEX " + bookmarkHostIndexName + " ON "
                + "bookmarks" + "(" + BookmarksTable.host.name() + ")");
    }

    private void createNeighbourhoodEntry(SQLiteDatabase db) {
        db.execSQL(neighbourhoodEntrySql());
    }

    private void createBookmarksDir(SQLiteDatabase db) {
        db.execSQL(bookmarksDirSql());
    }

    private void dropBookmarkTrigger(SQLiteDatabase db) {
        // Removes only the trigger named bookmarks_delete; DELETE_HIS_TRIGGER, created by
        // bookmarkTriggerSql, is left in place.
        db.execSQL("DROP TRIGGER IF EXISTS bookmarks_delete");
    }

    private void createVisitedLog(SQLiteDatabase db) {
        // visitedlog.url is declared as referring to bookmarks.url, but SQLite checks such
        // references only when foreign keys are turned on for the connection.
        db.execSQL("CREATE TABLE " + "visitedlog"
                + " (" + VisitedLogTable._id.name() + " INTEGER PRIMARY KEY,"
                + VisitedLogTable.url.name() + " TEXT REFERENCES "
                + "bookmarks" + "(" + BookmarksTable.url.name()
                + "), " + VisitedLogTable.time.name() + " INTEGER);");

        db.execSQL("CREATE INDEX " + visitedUrlIndexName + " ON "
                + "visitedlog" + "(" + VisitedLogTable.url.name()
                + ")");

        // Indexing time lets the trigger below find old rows by a range comparison instead of
        // scanning the whole table.
        db.execSQL("CREATE INDEX " + visitedTimeIndexName + " ON "
                + "visitedlog" + "(" + VisitedLogTable.time.name()
                + ")");

        // Drop visit records older than 30 days (in milliseconds)
        db.execSQL("CREATE TRIGGER visitedlog_insert AFTER INSERT ON "
                + "visitedlog" + " BEGIN DELETE FROM "
                + "visitedlog" + " WHERE "
                + VisitedLogTable.time.name() + " < NEW."
                + VisitedLogTable.time.name() + " - 2592000000; END");
    }

    private void createShortcutTables(SQLiteDatabase db) {
        if (AsyncDatabaseAccess.DEBUG)
            Log.d(AsyncDatabaseAccess.TAG, "onCreate, start create.");
        // intent_key uses the UNICODE collation that Android registers, and clicklog.intent_key
        // uses the same collation, so the triggers that match the two columns compare keys the
        // same way.
        db.execSQL("CREATE TABLE " + "shortcuts" + " ("
                + ShortcutsColumns.intent_key.name()
                + " TEXT NOT NULL COLLATE UNICODE PRIMARY KEY, "
                + ShortcutsColumns.source_version_code.name()
                + " INTEGER NOT NULL, " + ShortcutsColumns.format.name() + " TEXT, "
                + ShortcutsColumns.title.name() + " TEXT, "
                + ShortcutsColumns.description.name() + " TEXT, "
                + ShortcutsColumns.description_url.name() + " TEXT, "
                + ShortcutsColumns.icon1.name() + " TEXT, " + ShortcutsColumns.icon2.name()
                + " TEXT, " + ShortcutsColumns.intent_action.name() + " TEXT, "
                + ShortcutsColumns.intent_data.name() + " TEXT, "
                + ShortcutsColumns.intent_query.name() + " TEXT, "
                + ShortcutsColumns.intent_extradata.name() + " TEXT, "
                + ShortcutsColumns.shortcut_id.name() + " TEXT, "
                + ShortcutsColumns.spinner_while_refreshing.name() + " TEXT );");
        // Creates an index on shortcut_id alone; intent_key is already indexed as the primary key.
        db.execSQL("CREATE INDEX " + shortcutIndexName + " ON "
                + "shortcuts" + "(" + ShortcutsColumns.shortcut_id.name()
                + ")");
        // Table click log
        db.execSQL("CREATE TABLE " + "clicklog" + " ( "
                + ClickLogColumns._id.name() + " INTEGER NOT NULL PRIMARY KEY"
                + " AUTOINCREMENT, " + ClickLogColumns.intent_key.name()
                + " TEXT NOT NULL COLLATE UNICODE REFERENCES "
                + "shortcuts" + "(" + ShortcutsColumns.intent_key
                + "), " + ClickLogColumns.query.name() + " TEXT, "
                + ClickLogColumns.hit_time.name() + " INTEGER,"
                + ClickLogColumns.source.name() + " TEXT" + ");");
        // These indexes cover the query lookups and the hit_time range delete in the insert
        // trigger.
        db.execSQL("CREATE INDEX " + clickQueryIndexName + " ON "
                + "clicklog" + "(" + ClickLogColumns.query.name() + ")");
        db.execSQL("CREATE INDEX " + clickHitTimeIndexName + " ON "
                + "clicklog" + "(" + ClickLogColumns.hit_time.name()
                + ")");
        // After each click insert, this deletes clicks more than 2592000000 ms (30 × 86,400,000)
        // older than the new hit_time, then empties sourcetotals and refills it with one count per
        // source from the rows left. For example, remaining clicks from sources a, a and b give
        // rows (a, 2) and (b, 1). The totals are rebuilt in full on every insert rather than added
        // to.
        db.execSQL("CREATE TRIGGER clicklog_insert"
                + " AFTER INSERT ON " + "clicklog" + " BEGIN"
                + " DELETE FROM " + "clicklog" + " WHERE "
                + ClickLogColumns.hit_time.name() + " < NEW."
                + ClickLogColumns.hit_time.name() + " - 2592000000;"

                + " DELETE FROM " + "sourcetotals" + ";"
                + " INSERT INTO " + "sourcetotals" + " SELECT "
                + ClickLogColumns.source + ",COUNT(*)"

                + " FROM " + "clicklog" + " GROUP BY "
                + ClickLogColumns.source.name() + "; END");

        // Set up triggers to delete orphaned records in clicklog when a
        // corresponding record is deleted in shortcuts.
        db.execSQL("CREATE TRIGGER shortcuts_delete"
                + " AFTER DELETE ON " + "shortcuts" + " BEGIN"
                + " DELETE FROM " + "clicklog" + " WHERE "
                + ClickLogColumns.intent_key.name() + " = OLD."
                + ShortcutsColumns.intent_key.name() + "; END");

        // Set up triggers to update orphaned records in clicklog when a
        // corresponding intent_key is updated in shortcuts.
        db.execSQL("CREATE TRIGGER shortcuts_update_intent_key"
                + " AFTER UPDATE ON " + "shortcuts" + " WHEN NEW."
                + ShortcutsColumns.intent_key.name() + " != OLD."
                + ShortcutsColumns.intent_key.name() + " BEGIN UPDATE "
                + "clicklog" + " SET "
                + ClickLogColumns.intent_key.name() + " = NEW."
                + ShortcutsColumns.intent_key.name() + " WHERE "
                + ClickLogColumns.intent_key.name() + " = OLD."
                + ShortcutsColumns.intent_key.name() + "; END");
        // Table source totals
        db.execSQL("CREATE TABLE " + "sourcetotals" + " ( "
                + SourceStatsColumns.source.name()
                + " TEXT NOT NULL COLLATE UNICODE PRIMARY KEY, "
                + SourceStatsColumns.total_clicks + " INTEGER" + ");");
    }

    /**
     * The three icon columns default to NULL, so a row inserted without icons stores no image
     * data.
     */
    private String searchCategorySql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + "searchCategory" + " (");
        sb.append(SearchableTypeColumns._id + " INTEGER PRIMARY KEY,");
        sb.append(SearchableTypeColumns.search_name + " TEXT,");
        sb.append(SearchableTypeColumns.search_url + " TEXT,");
        sb.append(SearchableTypeColumns.suggest_url + " TEXT,");
        sb.append(SearchableTypeColumns.position + " INTEGER,");
        sb.append(SearchableTypeColumns.hint + " TEXT,");

        sb.append(SearchableTypeColumns.icon_normal + " BLOB DEFAULT NULL,");
        sb.append(SearchableTypeColumns.icon_selected + " BLOB DEFAULT NULL,");
        sb.append(SearchableTypeColumns.icon_search + " BLOB DEFAULT NULL");

        sb.append(");");

        return sb.toString();
    }

    /**
     * quickEntry takes its position and icon column names from SearchableTypeColumns, so it shares
     * those column names with searchCategory.
     */
    private String quickEntrySql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + "quickEntry" + " (");
        sb.append(QuickEntry._id + " INTEGER PRIMARY KEY,");
        sb.append(QuickEntry.quick_entry_name + " TEXT,");
        sb.append(QuickEntry.quick_entry_url + " TEXT,");
        sb.append(SearchableTypeColumns.position + " INTEGER,");
        sb.append(SearchableTypeColumns.icon_normal + " BLOB DEFAULT NULL,");
        sb.append(SearchableTypeColumns.icon_selected + " BLOB DEFAULT NULL");
        sb.append(");");
        return sb.toString();
    }

    /**
     * date and created are declared LONG, a type name that SQLite's affinity rules map to NUMERIC
     * affinity, so millisecond timestamps stored there stay integers. The bookmark column
     * separates saved bookmarks from history: the trim trigger treats rows with bookmark = 0 as
     * history.
     */
    private String bookmarksSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + "bookmarks" + "(");
        sb.append("_id" + " INTEGER PRIMARY KEY,");
        sb.append(BookmarksTable.directory.name() + " TEXT,");
        sb.append(BookmarksTable.title.name() + " TEXT,");
        sb.append(BookmarksTable.url.name() + " TEXT,");
        sb.append(BookmarksTable.host.name() + " TEXT,");
        sb.append(BookmarksTable.visits.name() + " INTEGER,");
        sb.append(BookmarksTable.date.name() + " LONG,");
        sb.append(BookmarksTable.created.name() + " LONG,");
        sb.append(BookmarksTable.description.name() + " TEXT,");
        sb.append(BookmarksTable.bookmark.name() + " INTEGER,");
        sb.append(BookmarksTable.favicon.name() + " BLOB DEFAULT NULL");
        sb.append(");");
        return sb.toString();
    }

    /**
     * searches keeps one row per search text, with its date as a LONG (NUMERIC affinity).
     */
    private String searchesSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + "searches" + " (");
        sb.append("_id" + " INTEGER PRIMARY KEY,");
        sb.append("search" + " TEXT,");
        sb.append("date" + " LONG");
        sb.append(");");
        return sb.toString();
    }

    private String bookmarksDirSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + "bookmarksdir" + " ("
                + "_id" + " INTEGER PRIMARY KEY,");
        sb.append("name" + " TEXT,");
        sb.append("created" + " LONG");
        sb.append(");");
        return sb.toString();
    }

    /**
     * The WHEN clause runs on every insert into bookmarks, but the delete fires only when history
     * rows exceed 300; for example, the insert that brings the count to 301 cuts it back to about
     * 100. Matching is by date value, not _id, so every row sharing one of the kept dates survives
     * and more than 100 can remain. Rows whose bookmark is anything other than 0 are never
     * deleted.
     */
    private String bookmarkTriggerSql() {
        final String date = BookmarksTable.date.name();
        final String bookmark = BookmarksTable.bookmark.name();

        // Keep only the newest 100 history rows once there are more than 300
        final String sql = "CREATE TRIGGER DELETE_HIS_TRIGGER AFTER INSERT ON "
                + "bookmarks"
                + " WHEN ( SELECT count(*) FROM bookmarks where " + bookmark
                + " = 0) > " + 300 + " BEGIN DELETE FROM " + "bookmarks"
                + " WHERE ( " + date + " NOT IN (SELECT " + date + " FROM "
                + "bookmarks" + " WHERE " + bookmark + " = 0 ORDER BY "
                + date + " DESC LIMIT " + 100 + " ) AND (" + bookmark + " = 0)); END";
        // The statement is logged only in debug builds; it is returned either way.
        if (AsyncDatabaseAccess.DEBUG) {
            Log.d(AsyncDatabaseAccess.TAG, "bookmark trigger: " + sql);
        }
        return sql;

    }

    /**
     * neighbourhoodEntry has the same shape as quickEntry: its own id, name and URL columns plus
     * the shared position and icon columns.
     */
    private String neighbourhoodEntrySql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + "neighbourhoodEntry" + " (");
        sb.append(NeighbourhoodEntryControl$NeighbourhoodEntry._id + " INTEGER PRIMARY KEY,");
        sb.append(NeighbourhoodEntryControl$NeighbourhoodEntry.entry_name + " TEXT,");
        sb.append(NeighbourhoodEntryControl$NeighbourhoodEntry.entry_url + " TEXT,");
        sb.append(SearchableTypeColumns.position + " INTEGER,");
        sb.append(SearchableTypeColumns.icon_normal + " BLOB DEFAULT NULL,");
        sb.append(SearchableTypeColumns.icon_selected + " BLOB DEFAULT NULL");
        sb.append(");");
        return sb.toString();
    }

    /**
     * In card, time is stored as TEXT, while the two update-time columns and flag are INTEGER.
     */
    private String cardSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + "card" + "(");
        sb.append("_id" + " INTEGER PRIMARY KEY,");
        sb.append(CardColumns.card_id.name() + " TEXT,");
        sb.append(CardColumns.sort_info.name() + " INTEGER,");
        sb.append(CardColumns.priority.name() + " INTEGER,");
        sb.append(CardColumns.resource_name.name() + " TEXT,");
        sb.append(CardColumns.title.name() + " TEXT,");
        sb.append(CardColumns.content.name() + " TEXT,");
        sb.append(CardColumns.description.name() + " TEXT,");
        sb.append(CardColumns.time.name() + " TEXT,");
        sb.append(CardColumns.icon.name() + " BLOB DEFAULT NULL,");
        sb.append(CardColumns.keyword.name() + " TEXT,");
        sb.append(CardColumns.baseinfo_updatetime.name() + " INTEGER,");
        sb.append(CardColumns.webview_updatetime.name() + " INTEGER,");
        sb.append(CardColumns.card_info.name() + " TEXT,");
        sb.append(CardColumns.webview.name() + " TEXT,");
        sb.append(CardColumns.flag.name() + " INTEGER,");
        sb.append(CardColumns.other.name() + " TEXT" + ");");
        return sb.toString();
    }

    /**
     * time and period are LONG columns, which SQLite gives NUMERIC affinity, so long millisecond
     * values keep their integer form.
     */
    private String pushTaskSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + "pushTask" + "(");
        sb.append(TaskControl.PushTask._id.name() + " INTEGER PRIMARY KEY,");
        sb.append(TaskControl.PushTask.task_id.name() + " TEXT,");
        sb.append(TaskControl.PushTask.name.name() + " TEXT,");
        sb.append(TaskControl.PushTask.time.name() + " LONG,");
        sb.append(TaskControl.PushTask.period.name() + " LONG,");
        sb.append(TaskControl.PushTask.data.name() + " TEXT" + ");");
        return sb.toString();
    }

    /**
     * MessageSendInsert, MessageSendUpdate and MessageSendDelete all refer to this table by the
     * literal name MessageSend, so a rename here must be made there as well.
     */
    private String messageSendSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE " + "MessageSend" + " (");
        sql.append(MessageSendControl$MessageSendEntry._id + " INTEGER PRIMARY KEY,");
        sql.append(MessageSendControl$MessageSendEntry.r_msg_id + " TEXT,");
        sql.append(MessageSendControl$MessageSendEntry.r_thread_id + " TEXT,");
        sql.append(MessageSendControl$MessageSendEntry.msg_id + " TEXT,");
        sql.append(MessageSendControl$MessageSendEntry.thread_id + " TEXT,");
        sql.append(MessageSendControl$MessageSendEntry.tel + " TEXT,");
        sql.append(MessageSendControl$MessageSendEntry.content + " TEXT,");
        sql.append(MessageSendControl$MessageSendEntry.status + " INTEGER");
        sql.append(");");
        return sql.toString();
    }
}
