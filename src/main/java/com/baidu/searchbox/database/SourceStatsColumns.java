package com.baidu.searchbox.database;

/**
 * Columns of the sourcetotals table. Readers use ordinal() as the column index of COLUMNS.
 */
enum SourceStatsColumns {
    source,
    total_clicks;

    static final String TABLE_NAME = "sourcetotals";
    static final String[] COLUMNS = initColumns();

    private static String[] initColumns() {
        SourceStatsColumns[] values = values();
        final String[] columns = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            columns[i] = values[i].name();
        }
        return columns;
    }
}
