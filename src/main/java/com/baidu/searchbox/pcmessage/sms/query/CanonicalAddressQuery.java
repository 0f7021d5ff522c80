/*
 * Looks up the canonical address that the mms-sms provider stores for a numeric recipient id;
 * ConversationQuery uses it to resolve threads that have a single recipient.
 */
package com.baidu.searchbox.pcmessage.sms.query;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import android.database.sqlite.SqliteWrapper;

public class CanonicalAddressQuery {
	private static Uri canonicalAddressesUri = Uri.parse("content://mms-sms/"
			+ "canonical-addresses");

	private static Uri canonicalAddressUri = Uri.parse("content://mms-sms/"
			+ "canonical-address");

	/**
	 * address must parse as a decimal recipient id, or Long.parseLong throws
	 * NumberFormatException; the result is column 0 of the first row, or null when there is no
	 * cursor or no row.
	 */
	public static String getCanonicalAddress(Context context, String address) {
		String requestAddress = null;
		Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
				ContentUris.withAppendedId(canonicalAddressUri,
						Long.parseLong(address)), null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					requestAddress = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return requestAddress;
	}
}
