/*
 * Holds a named text result; StringCueParser fills in the name and the trimmed text for each data
 * element.
 */
package com.baidu.searchbox.net.parser;

import com.baidu.searchbox.net.CommandResult;

public class StringCue implements CommandResult {
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	private String name;
	private String text;
}
