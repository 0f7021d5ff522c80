/*
 * Plain holder of three strings returned as a CommandResult; each field starts null, and the
 * accessors read and write it with no checks or conversion.
 */
package com.baidu.searchbox.database;

import com.baidu.searchbox.net.CommandResult;

/**
 * Bean with three string fields.
 */
public class TripleStringBean implements CommandResult{
    private String first;
    private String second;
    private String third;
    public String getThird() {
        return third;
    }
    public void setThird(String third) {
        this.third = third;
    }
    public String getFirst() {
        return first;
    }
    public void setFirst(String first) {
        this.first = first;
    }
    public String getSecond() {
        return second;
    }
    public void setSecond(String second) {
        this.second = second;
    }

}
