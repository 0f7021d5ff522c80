package com.baidu.searchbox.pcmessage.contacts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One raw contact with its phones and version. clone copies the phone list, so the copy's list
 * changes on its own.
 */
public class ContactRecord implements Cloneable {
    public int id;                   // 联系人的ID
    public String name;        // 联系人的名字
    List phones;      // 号码列表
    public int version;              //标识该联系人的变化

    final ContactsSync owner;

    public ContactRecord(ContactsSync paramContactsSync) {
        this.owner = paramContactsSync;
        this.id = -1;
        this.name = "";
        this.phones = new ArrayList();
    }

    @Override
    public ContactRecord clone() {
        ContactRecord obj = new ContactRecord(this.owner);

        obj.id = this.id;
        obj.name = this.name;
        obj.version = this.version;

        Iterator localIterator = this.phones.iterator();
        while (localIterator.hasNext()) {
            String phone = (String) localIterator.next();
            obj.phones.add(phone);
        }
        return obj;
    }

    @Override
    public String toString() {
        StringBuffer localStringBuffer = new StringBuffer(256);

        String phone = "";
        for (Iterator localIterator = this.phones.iterator(); localIterator.hasNext(); ) {
            // Each phone is followed by ", ", e.g. "1, 2, ".
            phone = phone + (String) localIterator.next() + ", ";
        }

        localStringBuffer.append(phone);

        Object[] arrayOfObject = new Object[4];
        arrayOfObject[0] = Integer.valueOf(this.id);
        arrayOfObject[1] = this.name;
        arrayOfObject[2] = localStringBuffer.toString();
        arrayOfObject[3] = Integer.valueOf(this.version);

        return String.format(
            "id=%d, name=(%s), phone list=(%s), version={%d}",
            arrayOfObject
        );
    }
}
