/*
 * One phone contact as used for syncing: raw contact id, name, normalized phone strings and a
 * version that ContactsSync compares to spot updated contacts.
 */
package com.baidu.searchbox.pcmessage.contacts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactRecord implements Cloneable {
    public int id;                   // 联系人的ID
    public String name;        // 联系人的名字
    List phones;      // 号码列表
    public int version;              //标识该联系人的变化

    final ContactsSync owner;

    /**
     * New records start with id -1, an empty name, no phones and version 0.
     */
    public ContactRecord(ContactsSync owner) {
        this.owner = owner;
        this.id = -1;
        this.name = "";
        this.phones = new ArrayList();
    }

    @Override
    public ContactRecord clone() {
        ContactRecord copy = new ContactRecord(this.owner);

        copy.id = this.id;
        copy.name = this.name;
        copy.version = this.version;

        Iterator iterator = this.phones.iterator();
        while (iterator.hasNext()) {
            String phone = (String) iterator.next();
            copy.phones.add(phone);
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuffer phoneList = new StringBuffer(256);

        String phone = "";
        for (Iterator iterator = this.phones.iterator(); iterator.hasNext(); ) {
            phone = phone + (String) iterator.next() + ", ";
        }

        phoneList.append(phone);

        Object[] args = new Object[4];
        args[0] = Integer.valueOf(this.id);
        args[1] = this.name;
        args[2] = phoneList.toString();
        args[3] = Integer.valueOf(this.version);

        return String.format(
            "id=%d, name=(%s), phone list=(%s), version={%d}",
            args
        );
    }
}
