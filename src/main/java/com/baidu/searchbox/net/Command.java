/*
 * Plain holder for one parsed command: its action name, which selects the handler, and its
 * optional data set.
 */
package com.baidu.searchbox.net;

public class Command {
    private String name;
    private DataSet dataSet;
    
    public String getName() {
        return name;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataSet getDataSet() {
        return dataSet;
    }
}
