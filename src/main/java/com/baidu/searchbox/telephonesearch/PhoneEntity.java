package com.baidu.searchbox.telephonesearch;

/**
 * One dialable number of a directory entry.
 */
public class PhoneEntity {
    private final String name;

    public PhoneEntity(String name) {
        this.name = name;
    }

    /**
     * The number itself, dialed as tel:name.
     */
    public String getName() {
        return name;
    }
}
