/*
 * Static helpers that read the Android contacts provider and start system screens for a phone
 * number: view a contact, send an SMS, dial, show the call log, or add the number to a contact.
 * loadContacts reads phone rows and name rows from the Data table in one query. It merges them by
 * raw contact id and appends each raw contact that has both a name and a phone to the caller's
 * list. openContactByRawId later maps such a raw id to its aggregate contact before opening it.
 * sendSms and openTelScheme pass a URI to BaseWebView.handleSpecialScheme and return its result;
 * the other launchers start an Intent themselves.
 */
package com.baidu.searchbox.quicksearch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ui.BaseWebView;
import com.baidu.searchbox.ui.ImageLoadException;
import com.baidu.searchbox_zte.R;

import java.util.HashMap;
import java.util.List;

public final class ContactActions {

    /**
     * The constructor is private and every method is static, so the class is never instantiated.
     */
    private ContactActions() {

    }

    private static final String TAG = ContactActions.class.getSimpleName();
    /**
     * The & false makes DEBUG always false, so every if (DEBUG) log in this class is skipped.
     */
    private static final boolean DEBUG = SearchBox.GLOBAL_DEBUG & false;

    /**
     * Removes only hyphens and spaces, e.g. "12-34 56" becomes "123456". The number must be non-null.
     */
    public static String stripPhoneNumber(String number) {
    	String res = number;
    	res = res.replace("-", "");
    	res = res.replace(" ", "");
    	return res;
    }

    /**
     * Builds a lookup URI from the contact id and lookup key, then starts ACTION_VIEW;
     * ActivityNotFoundException is not caught here and reaches the caller.
     */
    private static void openContact(Context context, long id, String lookupKey)  {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(ContactsContract.Contacts.getLookupUri(id, lookupKey));
        context.startActivity(intent);
    }

    /**
     * info.id holds a raw contact id, as loadContacts sets it, so it is first mapped to the
     * aggregate CONTACT_ID through the RawContacts table; if no row matches, contactId keeps its
     * initial -1 and is passed on as it is.
     */
    public static void openContactByRawId(Context context, ContactInfo info) {
        Cursor cursor = null;
        long contactId = -1;
        try {
            // The id is a long, so appending it straight into the selection needs no quoting.
            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] { ContactsContract.RawContacts.CONTACT_ID },
                    ContactsContract.RawContacts._ID+"="+info.id, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID);
                contactId = cursor.getLong(idIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        openContact(context, contactId,  info.lookupKey);
    }

    /**
     * A non-empty url is opened directly with ACTION_VIEW; otherwise the number is resolved
     * through PhoneLookup and only the first matching contact is opened, and nothing happens when
     * none matches.
     */
    public static void openContactOrUrl(Context context, String url, String number) {
        if (TextUtils.isEmpty(url)) {
            Cursor cur = null;
            try {
                // Uri.encode keeps characters such as '#' or spaces in the number inside one path
                // segment of the filter URI.
                cur = context.getContentResolver()
                        .query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                                new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY }, null, null, null);
                if (cur != null && cur.moveToFirst()) {
                    int idIndex = cur.getColumnIndex(ContactsContract.PhoneLookup._ID);
                    int lookupIndex=  cur.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY);
                    openContact(context, cur.getLong(idIndex), cur.getString(lookupIndex));
                }

            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Formats the number into an smsto: URI for handleSpecialScheme; if that throws
     * ImageLoadException, the method returns false.
     */
    public static boolean sendSms(Context context, String number) {
        boolean success = false;
        try {
            success = BaseWebView.handleSpecialScheme(context, String.format("smsto:%s", number));
        } catch (ImageLoadException e) {
            if (DEBUG) {
                Log.e(TAG, "send message to " + number + " error!", e);
            }
        }
        return success;
    }

    /**
     * Phone.NUMBER and the name column share the same Data column, so one projection reads the
     * number on phone rows and the display name on name rows. Returns false when the cursor is
     * null or empty, and true otherwise, even if nothing qualified; contactInfos is appended to,
     * never cleared.
     */
    public static boolean loadContacts(final Context context, final List contactInfos) {
        long now = SystemClock.elapsedRealtime();
        // Keyed by raw contact id, so the several Data rows of one raw contact merge into a single
        // ContactInfo.
        HashMap<Long, ContactInfo> contacts = new HashMap<Long, ContactInfo>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Data.CONTENT_URI,
            new String[] {
                    CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                    CommonDataKinds.Phone.NUMBER,
                    CommonDataKinds.StructuredName.MIMETYPE,
                    Data.LOOKUP_KEY,
                    Data.PHOTO_ID
            },
            CommonDataKinds.StructuredName.MIMETYPE + "=? OR " +
            CommonDataKinds.StructuredName.MIMETYPE + "=?",
            new String[] {CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}
            , null);
            if (DEBUG) Log.e(TAG, "query: " + (SystemClock.elapsedRealtime() - now) + "ms");
            if (c == null) return false;
            if (DEBUG) Log.i(TAG, "readed count: " + c.getCount());
            if (c.moveToFirst()) {
                int idColumnIndex = c.getColumnIndex(CommonDataKinds.StructuredName.RAW_CONTACT_ID);
                int numberColumnIndex = c.getColumnIndex(CommonDataKinds.Phone.NUMBER);
                int mimetypeColumnIndex = c.getColumnIndex(CommonDataKinds.StructuredName.MIMETYPE);
                int lookupKeyColumnIndex = c.getColumnIndex(Data.LOOKUP_KEY);
                int photoIdColumnIndex = c.getColumnIndex(Data.PHOTO_ID);
                ContactInfo info;
                do {
                    long rawContactId = c.getLong(idColumnIndex);
                    String mimetype = c.getString(mimetypeColumnIndex);
                    String number = c.getString(numberColumnIndex);
                    // Rows with an empty data value are skipped entirely: they create no entry and
                    // do not update the lookup key or photo id.
                    if (!TextUtils.isEmpty(number)) {
                        info = contacts.get(rawContactId);
                        if (info == null) {
                            info = new ContactInfo();
                            contacts.put(rawContactId, info);
                            info.id = rawContactId;
                        }
                        if (mimetype.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            // Stripping before the duplicate check merges formats, e.g. "555 0100"
                            // and "555-0100" both become "5550100" and are stored once.
                            number = stripPhoneNumber(number);
                            if (!info.phones.contains(number)) {
                                info.phones.add(number);
                            }
                        } else if (mimetype.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                            // On a name row the shared column holds the display name, so the value
                            // read as number is stored as the name.
                            info.displayName = number;
                        }
                        // These fields are overwritten by every row of the contact, so the last
                        // row read wins.
                        info.lookupKey = c.getString(lookupKeyColumnIndex);
                        info.photoId = c.getLong(photoIdColumnIndex);
                    }
                } while (c.moveToNext());
                if (DEBUG) Log.e(TAG, "read: " + (SystemClock.elapsedRealtime() - now) + "ms");
                if (DEBUG) Log.e(TAG, "contact size: "+contacts.size());
                // Iterates the HashMap, so the appended order does not follow the query order. A
                // raw contact with only phone rows, or only a name, is dropped here.
                for (long key : contacts.keySet()) {
                    info = contacts.get(key);
                    if (TextUtils.isEmpty(info.displayName) || info.phones.size() == 0) {
                        continue;
                    }
                    contactInfos.add(info);
                }
            } else {
                return false;
            }
        } finally {
            if (c != null) {
                // close() is wrapped so an exception from it is printed instead of escaping the
                // finally block.
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (DEBUG) Log.e(TAG, "over: " + (SystemClock.elapsedRealtime() - now) + "ms");
        return true;
    }

    /**
     * ACTION_CALL places the call without a dialer confirmation; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it. Returns true only when startActivity returns normally. Any
     * other exception, such as a SecurityException when the call permission is missing, shows the
     * same toast and returns false.
     */
    public static boolean dialNumber(Context context, String number) {
        boolean success = false;

        final Uri uri = Uri.parse("tel:" + number);
        final Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            if (DEBUG) {
                Log.e(TAG, "call to " + number + " error!", e);
            }
        }
        return success;
    }

    /**
     * Same flow as sendSms but with a tel: URI, so the result depends on how handleSpecialScheme
     * treats that scheme rather than on a direct ACTION_CALL.
     */
    public static boolean openTelScheme(Context context, String number) {
        boolean success = false;
        try {
            success = BaseWebView.handleSpecialScheme(context, "tel:" + number);
        } catch (ImageLoadException e) {
            if (DEBUG) {
                Log.e(TAG, "tel to " + number + " error!", e);
            }
        }
        return success;

    }

    /**
     * Opens the call log entries of this number.
     */
    public static void showCallDetail(Context context, String number) {
        // Views the call log filtered to this number, encoded as one path segment; only
        // ActivityNotFoundException is caught.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.withAppendedPath(android.provider.CallLog.Calls.CONTENT_FILTER_URI, Uri.encode(number)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the new-contact screen with the number prefilled as its phone; every failure to start
     * shows the not-found toast.
     */
    public static void insertContact(Context context, String number) {
        final Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_INSERT_OR_EDIT with the contact item type lets the user choose an existing contact or
     * a new one to receive the number.
     */
    public static void insertOrEditContact(Context context, String number) {
        final Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
