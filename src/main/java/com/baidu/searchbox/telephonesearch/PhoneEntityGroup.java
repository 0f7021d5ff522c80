package com.baidu.searchbox.telephonesearch;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory entry (a company or service) with its numbers.
 */
public class PhoneEntityGroup {
    private final String name;
    private final List<PhoneEntity> entries = new ArrayList<PhoneEntity>();

    public PhoneEntityGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PhoneEntity> getEntries() {
        return entries;
    }
}
