/*
 * Plain holder for one contact's ids, phone list, lookup key and display name; ids start at -1 and
 * strings empty until filled.
 */
package com.baidu.searchbox.quicksearch;

import java.util.ArrayList;

public class ContactInfo {

    public long id = -1L;
    public long photoId = -1L;
    public ArrayList phones = new ArrayList();
    public String lookupKey = "";
    public String displayName = "";

    @Override
    public String toString() {
        return "id: " + id + " lookup: " + lookupKey + " name: " + displayName + " phone: " + phones.toString();
    }

}
