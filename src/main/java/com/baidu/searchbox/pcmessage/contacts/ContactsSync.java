/*
 * Reads the device's contacts, turns them into JSON and uploads them to the PC message server,
 * either as a full list or as a diff against the last uploaded snapshot. A full upload runs in
 * UploadContactsTask through loadContacts, buildContactsPayload without versions and
 * uploadContacts; a later sync in SyncContactsTask parses the stored snapshot, reloads the
 * contacts and calls uploadDiff, which splits them into added, updated and deleted sets for
 * buildDiffPayload. Both tasks go through one single-thread executor, so they run one after
 * another in submit order. After each successful upload, ContactsUploadListener stores a versioned
 * snapshot with the current token in pendingContacts, the baseline for the next diff.
 */
package com.baidu.searchbox.pcmessage.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.android.common.util.HanziToPinyin;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.config.PCMessageConstants;
import com.baidu.searchbox.pcmessage.net.MessageSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSync {
    private static final String logTag = ContactsSync.class.getName();

    private static final boolean debug = (PCMessageConstants.debugEnabled & true);
    /**
     * One worker thread shared by scheduleSync and uploadAllContacts.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * JSON snapshot of the last successfully uploaded contacts plus the token; empty means there
     * is no baseline, and disconnect empties it.
     */
    public static String pendingContacts = "";
    public List contacts = new ArrayList();

    /**
     * Strips only dashes, spaces and plus signs, so "+1 555-0100" becomes "15550100".
     */
    private String normalizePhone(String src) {
        String result = src.replace("-", "");
        result = result.replace(" ", "");
        result = result.replace("+", "");
        return result;
    }

    /**
     * @param containsVersion when false, each contact's version is added as well
     */
    private JSONArray toJsonArray(List contacts, boolean containsVersion) {
        // Each item carries the id, a lowercase spelling under "spell" built by concatenating each
        // HanziToPinyin token's target, the name under "person" and the phones under "tel". A
        // JSONException stops the loop and returns the items completed before it.
        JSONArray array = new JSONArray();
        try {
            Iterator iterator = contacts.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                ContactRecord contact = (ContactRecord) iterator
                    .next();
                JSONObject item = new JSONObject();
                item.put("id", contact.id);

                String pinyin = "";
                ArrayList tokens = HanziToPinyin.getInstance().get(
                    contact.name);
                for (int i = 0; i < tokens.size(); i++) {
                    HanziToPinyin.Token token = (HanziToPinyin.Token) tokens
                        .get(i);
                    pinyin = pinyin + token.target;
                }

                item.put("spell", pinyin.toLowerCase());
                item.put("person", contact.name);
                JSONArray phoneNumbers = new JSONArray();
                for (String phone : (List<String>) contact.phones) {
                    phoneNumbers.put(phone);
                }
                item.put("tel", phoneNumbers);
                if (!containsVersion) {
                    item.put("ver", contact.version);
                }
                array.put(item);
            }
        } catch (JSONException e) {
            String msg = e.getMessage();
        }
        return array;
    }

    /**
     * Queues a diff sync; it sends something only if a baseline exists and was stored under the
     * current token.
     */
    public static synchronized void scheduleSync(Context context) {
        executor.submit(new SyncContactsTask(context));
    }

    /**
     * Mutates both argument lists: after the merge below, newContacts holds only added contacts
     * and oldContacts only deleted ones. The clone taken first keeps the full new list for the
     * listener, which turns it into the next baseline. Returns without sending when either list is
     * null.
     */
    static void uploadDiff(Context context, List newContacts, List oldContacts) {
        if (newContacts == null) return;
        if (oldContacts == null) return;

        ArrayList changedList = new ArrayList();
        ArrayList deleteList = new ArrayList();
        ArrayList newContactsClone = new ArrayList();
        Iterator iterator = newContacts.iterator();

        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            ContactRecord contact = (ContactRecord) iterator.next();
            newContactsClone.add(contact.clone());
        }

        // both lists are sorted by id; matched contacts are removed, changed ones are kept aside
        int n = 0, m = 0;
        // Example: new ids 1, 2, 4 with versions 5, 3, 1 and old ids 1, 2, 3 with versions 5, 2,
        // 7. Id 1 matches with equal versions and both entries are removed; id 2 matches with
        // versions 3 and 2, so it goes to changedList; then 4 > 3 moves m past the end. Result:
        // add 4, update 2, delete 3.
        while (true) {
            if (n != newContacts.size()) {
                if (m != oldContacts.size()) {
                    if (((ContactRecord) newContacts.get(n)).id < ((ContactRecord) oldContacts
                        .get(m)).id) {
                        n++;
                        continue;
                    }
                    if (((ContactRecord) newContacts.get(n)).id > ((ContactRecord) oldContacts
                        .get(m)).id) {
                        m++;
                        continue;
                    }
                } else {
                    break;
                }
            } else {
                break;
            }

            // Only a version difference marks a matched contact as updated; matched contacts with
            // equal versions leave both lists without being reported.
            if (((ContactRecord) newContacts.get(n)).version != ((ContactRecord) oldContacts
                .get(m)).version) {
                changedList.add(((ContactRecord) newContacts.get(n)).clone());
            }

            // Removing instead of advancing leaves n and m pointing at the next unmatched pair.
            newContacts.remove(n);
            oldContacts.remove(m);
        }

        Iterator oldIterator;
        for (oldIterator = oldContacts.iterator(); oldIterator.hasNext(); ) {
            ContactRecord contact = (ContactRecord) oldIterator.next();

            deleteList.add(Integer.valueOf(contact.id));

        }

        // A fresh instance serializes the diff and uploads it; on success the listener stores the
        // clone as the new baseline.
        ContactsSync contactsSync = new ContactsSync();
        String contactsJson = contactsSync.buildDiffPayload(newContacts, changedList, deleteList);
        contactsSync.uploadContacts(context, contactsJson, false, newContactsClone);
    }

    /**
     * Queues a full upload of every contact on the shared worker thread.
     */
    public static synchronized void uploadAllContacts(Context context) {
        executor.submit(new UploadContactsTask(context));
    }

    /**
     * @param containsVersion true gives a bare array without versions, false an object
     *                        holding the array with versions and the token
     */
    public String buildContactsPayload(Context context, List contacts, boolean containsVersion) {
        String result = "";
        if (contacts == null)
            return result;
        JSONArray array = toJsonArray(contacts, containsVersion);

        JSONObject root = null;
        // The object form is what pendingContacts stores and parseContactsJson reads back, with
        // the token used to check that the baseline belongs to the current session.
        if (!containsVersion) {
            root = new JSONObject();
            try {
                root.put("array", array);
                root.put("token", PCMessageConfig.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (containsVersion) {
            result = array.toString();
        } else {
            result = root.toString();
        }
        return result;
    }

    /**
     * Produces an object with "add" and "update" arrays of contacts without versions and a
     * "delete" array of ids as strings, e.g. {"add":[...],"update":[...],"delete":["3"]}. A
     * JSONException stops filling and returns what was built so far.
     */
    public String buildDiffPayload(List newContacts, List changedList, ArrayList deleteList) {
        JSONObject resultJSON = new JSONObject();

        try {
            for (int i = 0; i <= 1; i++) {
                String tag = "";
                List contacts = null;
                if (i == 0) {
                    tag = "add";
                    contacts = newContacts;
                } else if (1 == i) {
                    tag = "update";
                    contacts = changedList;
                }
                JSONArray array = toJsonArray(contacts, true);
                resultJSON.put(tag, array);
            }
            JSONArray array = new JSONArray();
            resultJSON.put("delete", array);
            for (Integer contactId : (ArrayList<Integer>) deleteList) {
                array.put(String.valueOf(contactId.intValue()));
            }
        } catch (JSONException e) {
            String msg = e.getMessage();
        }

        return resultJSON.toString();
    }

    /**
     * Returns contacts sorted by raw contact id, the order uploadDiff needs. Data rows arrive
     * sorted by raw_contact_id, so each run of rows with one id becomes one record.
     */
    public synchronized List loadContacts(Context context) {
        List contactsList = new ArrayList();
        ContentResolver cr = context.getContentResolver();
        Uri contactsUri = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[]{"raw_contact_id", "data1", "mimetype"};
        String sortOrder = "raw_contact_id ASC";
        Cursor dataCursor = cr.query(contactsUri, projection, null, null, sortOrder);
        try {
            int preContactId = -1;
            ContactRecord contact = null;
            String phone = null;
            while (dataCursor.moveToNext()) {
                if (preContactId != dataCursor.getInt(0)) {
                    contact = new ContactRecord(this);
                    contactsList.add(contact);
                    contact.id = dataCursor.getInt(0);
                    preContactId = contact.id;
                }
                String data1 = dataCursor.getString(dataCursor.getColumnIndex("data1"));
                String mimetype = dataCursor.getString(dataCursor.getColumnIndex("mimetype"));
                // The name row's data1 becomes the name and each phone row adds its normalized
                // number once; other mimetypes are ignored.
                if (mimetype.equals("vnd.android.cursor.item/name")) {
                    contact.name = data1;
                } else if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
                    if (!TextUtils.isEmpty(data1)) {
                        phone = normalizePhone(data1);
                        if (!TextUtils.isEmpty(phone) && !contact.phones.contains(phone)) {
                            contact.phones.add(phone);
                        }
                    }
                }
            }

            // Merges the sorted records with the raw contacts table sorted by _id to fill in
            // versions and drop deleted contacts.
            Uri rawContactsUri = ContactsContract.RawContacts.CONTENT_URI;
            String[] rawContactsProjection = new String[]{"_id", "deleted", "version"};
            String rawContactsorderBy = "_id ASC";
            Cursor dataContactsCursor = cr.query(rawContactsUri, rawContactsProjection,
                null, null, rawContactsorderBy);
            int versionIndex = dataContactsCursor.getColumnIndex("version");
            try {
                dataContactsCursor.moveToFirst();
                int rawIndex = 0;

                while (!dataContactsCursor.isAfterLast()) {
                    if (rawIndex == contactsList.size()) {
                        break;
                    }

                    // A record with no matching raw contact row keeps version 0.
                    if (((ContactRecord) contactsList.get(rawIndex)).id < dataContactsCursor
                        .getInt(0)) {
                        rawIndex++;
                        continue;
                    }

                    if (((ContactRecord) contactsList.get(rawIndex)).id > dataContactsCursor
                        .getInt(0)) {
                        dataContactsCursor.moveToNext();
                        continue;
                    }

                    // deleted equal to 1 removes the record; rawIndex stays put because the next
                    // record now sits at that index.
                    if (1 == dataContactsCursor.getInt(1)) {
                        contactsList.remove(rawIndex);
                    } else {
                        ((ContactRecord) contactsList.get(rawIndex)).version = dataContactsCursor
                            .getInt(versionIndex);
                        rawIndex++;
                    }

                    dataContactsCursor.moveToNext();
                }
            } finally {
                dataContactsCursor.close();
            }
        } finally {
            dataCursor.close();
        }

        // Drops records lacking a name or any phone; i advances only when nothing was removed.
        for (int i = 0; i < contactsList.size(); ) {
            if (TextUtils.isEmpty(((ContactRecord) contactsList.get(i)).name)
                || ((ContactRecord) contactsList.get(i)).phones.size() == 0) {
                contactsList.remove(i);
                continue;
            }

            i++;
        }

        return contactsList;
    }


    /**
     * token is an out-parameter that receives the stored token; a null token gives an empty list
     * without parsing. Missing fields keep the ContactRecord defaults, a missing "array" still
     * appends the token, and a JSONException returns the records read so far.
     */
    public List parseContactsJson(String src, StringBuffer token) {
        List contacts = new ArrayList();

        if (token != null) {
            try {
                JSONObject root = new JSONObject(src);

                if (root.has("token")) {
                    token.append(root.getString("token"));
                }

                if (!root.has("array"))
                    return contacts;

                JSONArray array = root.getJSONArray("array");

                for (int i = 0; i < array.length(); i++) {
                    ContactRecord contact = new ContactRecord(this);
                    JSONObject item = array.getJSONObject(i);
                    if (item.has("id")) {
                        contact.id = item.getInt("id");
                    }
                    if (item.has("person")) {
                        contact.name = item.getString("person");
                    }
                    if (item.has("tel")) {
                        JSONArray phones = item.getJSONArray("tel");
                        for (int j = 0; j < phones.length(); j++) {
                            String phone = phones.getString(j);
                            contact.phones.add(phone);
                        }
                    }
                    if (item.has("ver")) {
                        contact.version = item.getInt("ver");
                    }
                    contacts.add(contact);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return contacts;
    }

    /**
     * @param content    the contacts json
     * @param containsId true sends it with overall "0", otherwise with overall "1"
     */
    public void uploadContacts(Context context, String content, boolean containsId, final List contacts) {
        String url = PCMessageConfig.getInstance(context).getUploadContactsUrl();
        MessageSender messageSender = new MessageSender(context, new ContactsUploadListener(
            this, context, contacts));

        if (debug) {
            Log.d(logTag, "contacts data ===>> " + content);
        }

        // Nothing is sent while disconnected, so the listener never fires and pendingContacts
        // keeps its old value.
        if (PCMessageConfig.isConnected()) {
            // The full upload passes containsId true and uploadDiff passes false.
            String overall = containsId ? "0" : "1";
            messageSender.send(url,
                new String[]{"overall", "results"},
                new String[]{overall, content});
        }
    }

}
