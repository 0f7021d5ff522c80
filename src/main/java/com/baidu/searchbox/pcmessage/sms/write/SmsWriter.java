/*
 * Writes to the SMS content provider: insertSms builds one row from the given fields, and
 * updateSmsType changes a message's type and sets its read flag to match.
 */
package com.baidu.searchbox.pcmessage.sms.write;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import android.database.sqlite.SqliteWrapper;

public final class SmsWriter {
	public final static Uri smsUri = Uri.parse("content://sms");

	/**
	 * Inserts a Sms message with the given values: address, body, date and read
	 * status.
	 */
	public static Uri insertSms(ContentResolver resolver, Uri uri,
			String address, String body, String subject, Long date,
			boolean read, boolean pending, long threadId) {
		// The row is inserted at the given uri, which need not be smsUri.
		ContentValues values = new ContentValues(7);

		values.put("address", address);
		// A null date leaves the date column out of the values.
		if (date != null) {
			values.put("date", date);
		}
		values.put("read", read ? Integer.valueOf(1)
				: Integer.valueOf(0));
		values.put("subject", subject);
		values.put("body", body);
		// status is set to STATUS_PENDING only for pending messages, and thread_id is set only
		// when threadId is not -1.
		if (pending) {
			values.put("status", Integer.valueOf(Telephony.Sms.STATUS_PENDING));
		}
		if (threadId != -1L) {
			values.put("thread_id", threadId);
		}
		return resolver.insert(uri, values);
	}

	/**
	 * Updates the type of the SMS at the given uri and marks it read or unread
	 * depending on that type.
	 */
	public static boolean updateSmsType(Context context, Uri uri, int type) {
		boolean result = false;
		boolean markAsRead = false;
		boolean markAsUnread = false;
		// A null uri returns false without writing anything.
		if (uri != null) {
			// Inbox and draft types change only the type; sent and outbox also set read to 1,
			// failed and queued set it to 0, and any other type returns false.
			switch (type) {
			case Telephony.Sms.MESSAGE_TYPE_INBOX:
			case Telephony.Sms.MESSAGE_TYPE_DRAFT:
				break;
			case Telephony.Sms.MESSAGE_TYPE_SENT:
			case Telephony.Sms.MESSAGE_TYPE_OUTBOX:
				markAsRead = true;
				break;
			case Telephony.Sms.MESSAGE_TYPE_FAILED:
			case Telephony.Sms.MESSAGE_TYPE_QUEUED:
				markAsUnread = true;
				break;
			default:
				return false;
			}
			ContentValues readValues = new ContentValues(2);
			readValues.put("type", type);
			if (markAsUnread) {
				readValues.put("read", Integer.valueOf(0));
			} else if (markAsRead) {
				readValues.put("read", Integer.valueOf(1));
			}
			// Returns true only when exactly one row was updated.
			result = (1 == SqliteWrapper.update(context,
					context.getContentResolver(), uri, readValues, null, null));
		}
		return result;
	}

}
