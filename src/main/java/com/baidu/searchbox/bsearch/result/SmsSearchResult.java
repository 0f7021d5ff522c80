package com.baidu.searchbox.bsearch.result;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.searchbox.suggestion.source.SearchableInfo;

/**
 * Messages found in sms_table; a row opens its conversation at the message (key
 * sms_table#id//.#!%thread#message).
 */
public class SmsSearchResult extends SearchResult {

    public SmsSearchResult(Context context, SearchableInfo searchable, String query, Cursor rows) {
        super(context, searchable, query, rows);
    }

    @Override
    void addRow(Cursor row) {
        int id = getInt(row, "id");
        int thread = getInt(row, "sms_thread_id");
        int message = getInt(row, "original_id");
        add(id, strip(getString(row, "sms_formated_body")), null, null, Intent.ACTION_VIEW,
                "content://mms-sms/conversations/" + thread,
                "sms_table#" + id + SEPARATOR + thread + "#" + message);
    }
}
