/*
 * Names the clicklog table's columns; each constant's fullName is its table-qualified form, and
 * COLUMNS lists those forms in declaration order.
 */
package com.baidu.searchbox.database;

enum ClickLogColumns {
    _id,
    intent_key,         // link to the 'shortcuts' table
    query,              // the query that was used
    hit_time,           // click time
    source;

    static final String TABLE_NAME = "clicklog";
    static final String[] COLUMNS = initColumns();
    public final String fullName;

    ClickLogColumns() {
        fullName = TABLE_NAME + '.' + name();
    }

    /**
     * Runs during class initialization after every constant's constructor has set fullName, so
     * hit_time yields "clicklog.hit_time".
     */
    private static String[] initColumns() {
        ClickLogColumns[] values = values();
        final String[] columns = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            columns[i] = values[i].fullName;
        }
        return columns;
    }
}
