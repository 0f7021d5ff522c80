/*
 * Picks the address to show for a conversation thread, replacing the given address with the
 * thread's canonical address when the thread has exactly one recipient.
 */
package com.baidu.searchbox.pcmessage.sms.query;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import android.telephony.PhoneNumberUtils;
import android.provider.Telephony;

public class ConversationQuery {

	public final static Uri conversationsUri = Telephony.Threads.CONTENT_URI.buildUpon()
			.appendQueryParameter("simple", "true").build();

	public final static String[] threadProjection = new String[] { "_id", // 0
			"date", // 1
			"message_count", // 2
			"recipient_ids", // 3
			"snippet", // 4
	};

	public final static String[] readProjection = new String[] { "_id", // 0
			"read", // 1
	};

	private static final String[] seenProjection = new String[] { "seen" };

	/**
	 * Returns the input unchanged when threadId is not positive, the thread row is missing, or the
	 * canonical lookup gives nothing or an equivalent number.
	 */
	public static String resolveAddress(Context context, long threadId,
			String address) {
		String recipientId = null;
		String requestAddress = null;
		String ret = address;
		if (threadId > 0) {
			Cursor cursor = context.getContentResolver().query(
					conversationsUri, threadProjection,
					"_id=" + Long.toString(threadId), null, null);
			if (cursor != null) {
				try {
					if (!cursor.moveToFirst()) {
						return ret;
					}
					// recipient_ids holds space-separated recipient ids; for example "7" gives one
					// id, which is resolved, while "7 9" gives two ids and the input is kept.
					recipientId = cursor.getString(3);
				} finally {
					cursor.close();
				}
				String[] recipientIds = recipientId.split(" ");
				if (recipientIds.length == 1) {
					requestAddress = CanonicalAddressQuery.getCanonicalAddress(
							context, recipientIds[0]);
					// PhoneNumberUtils.compare matches numbers loosely, so a differently formatted
					// form of the same number keeps the input address.
					if (!TextUtils.isEmpty(requestAddress)
							&& !PhoneNumberUtils.compare(address, requestAddress)) {
						if (context instanceof Activity) {
						}
						ret = requestAddress;
					}
				}
			}
		}
		return ret;
	}

}
