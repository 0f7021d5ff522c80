/*
 * Holds a version string and a list of parsed items. The list is created empty and the same
 * instance is handed to callers, who add to it directly.
 */
package com.baidu.searchbox.net;

import java.util.ArrayList;

public class DataSet {
    private String version;
    private ArrayList dataItems;

    public DataSet() {
        super();
        this.dataItems = new ArrayList();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList getDataItems() {
        return dataItems;
    }

    /**
     * Alias of getDataItems that returns the same list.
     */
    public ArrayList getResults() {
        return getDataItems();
    }
}
