/*
 * Records clicked search items into the shortcuts and clicklog tables and reads them back as
 * ranked suggestions. recordClick builds a shortcut row and a click-log row sharing one intent key
 * and hands both to runTask; clearing and shortcut changes are also passed as operation objects to
 * runTask. querySuggestionsPage runs on the calling thread using a cached SQL string that is
 * rebuilt only when the query's emptiness or the source filter changes. Query arguments ?1 and ?2
 * bound a prefix range, and ?3 carries the current time used in ranking.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.search.SearchManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HistoryControl extends AsyncDatabaseAccess {

    final static boolean DEBUG = SearchBox.DEBUG;

    /**
     * The three fields below cache which SQL string mQueryString was built for; the constructor
     * builds it for a non-empty query and the "all" filter.
     */
    private static volatile HistoryControl sInstance = null;
    private boolean mLastEmptyQuery = false;
    private String mSourceFilter = "all";
    private String mQueryString;

    private HistoryControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
        mQueryString = buildSuggestionQuery(mLastEmptyQuery, mSourceFilter);
    }

    public static synchronized HistoryControl getInstance(Context context) {
        if (sInstance == null) {
            final ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());

            context = context.getApplicationContext();
            final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(
                    context, "SearchBox.db", 8, executor);

            sInstance = new HistoryControl(context, executor, helper);
        }

        return sInstance;
    }

    /**
     * Gives the exclusive upper bound of a prefix range by raising the last code point by one, so
     * "ab" becomes "ac" and query >= 'ab' AND query < 'ac' matches exactly the strings starting
     * with "ab". Working on code points keeps a trailing surrogate pair intact.
     */
    private static String nextPrefix(String query) {
        final int length = query.length();
        if (length == 0) {
            // doesn't matter; return the query itself
            return query;
        }
        final int lastCodePoint = query.codePointBefore(length);
        final int lastCodePointStart = length - Character.charCount(lastCodePoint);
        return new StringBuilder(length)
                .append(query, 0, lastCodePointStart)
                .appendCodePoint(lastCodePoint + 1).toString();
    }

    /**
     * Joins each click-log row to its shortcut by intent key and aliases shortcut columns to
     * suggest_* names. The WHERE clause uses ?1 and ?2 only for a non-empty query, while ?3 is
     * always used by the ranking expression, so three arguments are bound in every case.
     */
    private String buildSuggestionQuery(boolean emptyQuery, String sourceFilter) {
        final String fromClause = ClickLogColumns.TABLE_NAME + " INNER JOIN "
                + "shortcuts" + " ON " + ClickLogColumns.intent_key.fullName
                + " = " + ShortcutsColumns.intent_key.fullName;

        final String[] columns = new String[]{
                ShortcutsColumns.intent_key.fullName,
                ShortcutsColumns.source_version_code.fullName,
                ShortcutsColumns.format.fullName + " AS suggest_format",
                ShortcutsColumns.title + " AS suggest_text_1",
                ShortcutsColumns.description + " AS suggest_text_2",
                ShortcutsColumns.description_url.name(),
                ShortcutsColumns.icon1 + " AS suggest_icon_1",
                ShortcutsColumns.icon2 + " AS suggest_icon_2",
                ShortcutsColumns.intent_action + " AS suggest_intent_action",
                ShortcutsColumns.intent_data + " AS suggest_intent_data",
                ShortcutsColumns.intent_query + " AS suggest_intent_query",
                ShortcutsColumns.intent_extradata + " AS suggest_intent_extra_data",
                ShortcutsColumns.shortcut_id + " AS suggest_shortcut_id",
                ShortcutsColumns.spinner_while_refreshing + " AS suggest_spinner_while_refreshing",
                ClickLogColumns._id.fullName,
                ClickLogColumns.intent_key.fullName,
                ClickLogColumns.query.fullName,
                ClickLogColumns.hit_time.fullName,
                ClickLogColumns.source.fullName,
        };

        final String queryFilter = ClickLogColumns.query.fullName
                + " >= ?1 AND "
                + ClickLogColumns.query.fullName + " < ?2";
        final String hitAgeFilter = ClickLogColumns.hit_time.fullName + " >= 0";

        String whereClause;

        if (emptyQuery) {
            // an empty query matches every entry
            whereClause = hitAgeFilter;
        } else {
            // match entries whose query starts with the given prefix
            whereClause = queryFilter + " AND " + hitAgeFilter;
        }

        // apply source filter
        if (sourceFilter != null && !sourceFilter.equals("all")) {
            if (sourceFilter.equals("local")) {
                // filter out web results
                whereClause = whereClause + " AND "
                        + ClickLogColumns.source.fullName + " <> 'web'";
            } else {
                // filter by the given source
                whereClause = whereClause + " AND " + ClickLogColumns.source.fullName
                        + " = " + DatabaseUtils.sqlEscapeString(sourceFilter);
            }
        }

        // Grouping by intent key yields one row per shortcut; COUNT and MAX below are evaluated
        // per shortcut.
        final String groupBy = ClickLogColumns.intent_key.fullName;
        final String having = null;

        final String countRows = "COUNT(" + ClickLogColumns._id.fullName + ")";

        final String mostRecentHit = "MAX(" + ClickLogColumns.hit_time.fullName + ")";
        // True for the shortcut whose latest hit equals the latest hit among all matching
        // click-log rows; the subquery repeats the same WHERE clause, so it shares the ?1 and ?2
        // bounds.
        final String hasMostRecentHit =
                "(" + mostRecentHit + " = (SELECT " + mostRecentHit
                        + " FROM " + ClickLogColumns.TABLE_NAME + " WHERE " + whereClause + "))";

        // weight given to the number of clicks
        final long frequencyWeight = 86400;
        // number of clicks weighted against the age of the last hit (?3 is the current time)
        final String clickValue = "(" + countRows + " * " + frequencyWeight + "-(?3" + "-"
                + ClickLogColumns.hit_time.fullName + ")*" + 1 + ")";

        // order by "click value", break ties by recency
        final String orderBy = hasMostRecentHit + " DESC, " + clickValue
                + " DESC, " + ClickLogColumns.hit_time.fullName + " DESC";
        final String limit = null;
        return SQLiteQueryBuilder.buildQueryString(
                false, fromClause, columns, whereClause, groupBy, having, orderBy, limit);
    }

    /**
     * Argument order must match the placeholders: ?1 the prefix, ?2 its upper bound, ?3 the
     * current time.
     */
    private static String[] buildQueryArgs(String query, long now) {
        return new String[]{query, nextPrefix(query), String.valueOf(now)};
    }

    private ContentValues buildShortcutValues(SearchDataItem item) {
        getSourceTotals();

        final String action = item.getIntentAction();
        final String data = item.getIntentData();
        final String query = item.getIntentQuery();
        final String extraData = item.getIntentExtraData();
        final String intentKey = SearchManager.buildHistoryKey(item);
        final String icon1 = item.getIcon1();
        final String icon2 = item.getIcon2();

        final ContentValues values = new ContentValues();
        values.put(ShortcutsColumns.intent_key.name(), intentKey);
        values.put(ShortcutsColumns.source_version_code.name(), item.getSourceVersionCode());
        values.put(ShortcutsColumns.format.name(), item.getFormat());
        values.put(ShortcutsColumns.title.name(), item.getTitle());
        values.put(ShortcutsColumns.description.name(), item.getDescription());
        values.put(ShortcutsColumns.description_url.name(), item.getDescriptionUrl());
        values.put(ShortcutsColumns.icon1.name(), icon1);
        values.put(ShortcutsColumns.icon2.name(), icon2);
        values.put(ShortcutsColumns.intent_action.name(), action);
        values.put(ShortcutsColumns.intent_data.name(), data);
        values.put(ShortcutsColumns.intent_query.name(), query);
        values.put(ShortcutsColumns.intent_extradata.name(), extraData);
        values.put(ShortcutsColumns.shortcut_id.name(), item.getShortcutId());

        return values;
    }

    /**
     * Selection for a single shortcut by intent key, bound with one argument.
     */
    static final String INTENT_KEY_SELECTION = ShortcutsColumns.intent_key.name() + "=?";

    private static final String SELECT_INTENT_KEY =
            "SELECT " + ShortcutsColumns.intent_key.fullName + " FROM shortcuts";

    /**
     * Reads per-source click totals from sourcetotals, highest first, keeping sources whose total
     * is at least the bound argument $1.
     */
    private static String buildSourceStatsQuery() {
        final String orderBy = SourceStatsColumns.total_clicks.name();
        return SQLiteQueryBuilder.buildQueryString(
                false, "sourcetotals", SourceStatsColumns.COLUMNS,
                SourceStatsColumns.total_clicks + " >= $1", null, null,
                orderBy + " DESC", null);
    }

    private static final String TOTAL_CLICKS_QUERY = buildSourceStatsQuery();

    public Cursor querySuggestions(String query, String sourceName) {
        // Same as a page starting at offset 0 with Integer.MAX_VALUE as the row limit.
        return querySuggestionsPage(query, sourceName, 0, Integer.MAX_VALUE);
    }

    /**
     * Queries the click history for entries matching the query prefix.
     *
     * @return the matching rows, or null if there are none
     */
    public Cursor querySuggestionsPage(String query, String sourceFilter, int offset, int limit) {
        if (query == null) {
            query = "";
        }
        final boolean emptyQuery = query.length() == 0;
        // Rebuilds when emptiness changed or when the two filters differ, compared null-safely:
        // both null keeps the cached string, one null forces a rebuild.
        if (emptyQuery != mLastEmptyQuery
                || (sourceFilter != null || mSourceFilter != null) &&
                (sourceFilter == null || !sourceFilter.equals(mSourceFilter))) {
            // query string needs rebuild
            mQueryString = buildSuggestionQuery(emptyQuery, sourceFilter);
            mLastEmptyQuery = emptyQuery;
            mSourceFilter = sourceFilter;
        }
        final String[] args = buildQueryArgs(query, System.currentTimeMillis());

        final SQLiteDatabase db = helper.getReadableDatabase();
        // LIMIT offset,count is appended after the cached string, so paging never invalidates the
        // cache.
        final String limitString = " LIMIT " + offset + "," + limit;
        final Cursor cursor = db.rawQuery(mQueryString + limitString, args);

        // An empty result is closed here and reported as null, so callers must check for null and
        // close any non-null cursor.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    public void clearHistory() {
        runTask(new ClearHistoryOperation(this));
    }

    /**
     * Records a click on the given item.
     *
     * @param item The SearchDataItem that was clicked.
     */
    public void recordClick(SearchDataItem item) {
        // A shortcut id of "_-1" means the item must not be recorded, so neither table is written.
        if ("_-1".equals(item.getShortcutId())) {
            if (DEBUG) {
                Log.d("HistoryControl", "clicked suggestion requested not to be shortcuted");
            }
            return;
        }

        final ContentValues shortcutValues = buildShortcutValues(item);
        final String intentKey = shortcutValues.getAsString(ShortcutsColumns.intent_key.name());

        final ContentValues clickLogValues = new ContentValues();
        clickLogValues.put(ClickLogColumns.intent_key.name(), intentKey);
        clickLogValues.put(ClickLogColumns.query.name(), item.getQuery());
        // The click time is stored in milliseconds, matching the ?3 value that
        // querySuggestionsPage binds for ranking.
        clickLogValues.put(ClickLogColumns.hit_time.name(), System.currentTimeMillis());
        clickLogValues.put(ClickLogColumns.source.name(), item.getSourceName());

        runTask(new AddShortcutOperation(this, shortcutValues, clickLogValues));
    }

    /**
     * Maps each source name to its total clicks, keeping sources with at least 1 click. Columns
     * are read by SourceStatsColumns ordinal, so each column's position in
     * SourceStatsColumns.COLUMNS must equal its ordinal.
     */
    public Map getSourceTotals() {
        final SQLiteDatabase db = helper.getReadableDatabase();
        final String[] args = new String[]{String.valueOf(1)};
        final Cursor cursor = db.rawQuery(TOTAL_CLICKS_QUERY, args);
        try {
            final Map map = new HashMap(cursor.getCount());
            while (cursor.moveToNext()) {
                map.put(cursor.getString(SourceStatsColumns.source.ordinal()),
                        cursor.getInt(SourceStatsColumns.total_clicks.ordinal()));
            }
            return map;
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds the same shortcut values that recordClick uses and passes them, with the intent key
     * as the selection argument for INTENT_KEY_SELECTION, to a DeleteShortcutOperation.
     */
    public void saveShortcut(SearchDataItem item) {
        final ContentValues values = buildShortcutValues(item);
        final String intentKey = values.getAsString(ShortcutsColumns.intent_key.name());
        final String[] args = new String[]{intentKey};
        runTask(new DeleteShortcutOperation(this, values, args));
    }

    public void addHistory(SearchDataItem item) {
        recordClick(item);
    }

    public void removeSuggestion(SearchDataItem item) {
        saveShortcut(item);
    }

}
