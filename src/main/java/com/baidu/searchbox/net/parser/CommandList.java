/*
 * A raw ArrayList of parsed commands that also carries the name taken from the appcommand element.
 */
package com.baidu.searchbox.net.parser;

import java.util.ArrayList;

public class CommandList extends ArrayList {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
