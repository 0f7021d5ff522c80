package com.baidu.searchbox.bsearch.result;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.searchbox.suggestion.source.SearchableInfo;

/**
 * Contacts found in contacts_table: the name and the first phone number; a row opens the contact
 * by its lookup key.
 */
public class ContactSearchResult extends SearchResult {

    public ContactSearchResult(Context context, SearchableInfo searchable, String query, Cursor rows) {
        super(context, searchable, query, rows);
    }

    @Override
    void addRow(Cursor row) {
        int id = getInt(row, "id");
        String phones = getString(row, "contacts_phone_num");
        String phone = TextUtils.isEmpty(phones) ? null : phones.split(SEPARATOR)[0];
        String lookup = getString(row, "contacts_lookup");
        String data = TextUtils.isEmpty(lookup) ? null
                : Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookup)).toString();
        add(id, strip(getString(row, "contacts_name")), phone, null, Intent.ACTION_VIEW, data,
                "contacts_table#" + id);
    }
}
