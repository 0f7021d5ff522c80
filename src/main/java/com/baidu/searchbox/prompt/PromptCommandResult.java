/*
 * Holds a command's name, value and extra strings, each null until its setter runs; the shown
 * class offers setters only.
 */
package com.baidu.searchbox.prompt;

import com.baidu.searchbox.net.CommandResult;

public class PromptCommandResult implements CommandResult {

    private String commandName = null;
    private String commandValue = null;
    private String commandExtra = null;

    public void setCommandName(String name) {
        commandName = name;
    }

    public void setCommandValue(String value) {
        commandValue = value;
    }

    public void setCommandExtra(String extra) {
        commandExtra = extra;
    }

}
