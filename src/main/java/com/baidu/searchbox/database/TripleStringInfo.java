/*
 * Carries three independent strings as a CommandResult; each starts null, and its getter returns
 * whatever its setter last stored, with no validation.
 */
package com.baidu.searchbox.database;

import com.baidu.searchbox.net.CommandResult;

public class TripleStringInfo implements CommandResult{
    private String first = null;
    private String second = null;
    private String third = null;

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
    public String getThird() {
        return third;
    }
    public void setThird(String third) {
        this.third = third;
    }
}
