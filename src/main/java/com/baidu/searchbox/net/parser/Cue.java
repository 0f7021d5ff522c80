/*
 * Holds one cue from CueParser: its CueType, a count, and the trimmed text of the data element.
 * For tieba cues, CueParser sets the count to replies plus mentions.
 */
package com.baidu.searchbox.net.parser;

import com.baidu.searchbox.net.CommandResult;

public class Cue implements CommandResult {
	public CueParser$CueType getType() {
		return type;
	}
	public void setType(CueParser$CueType type) {
		this.type = type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	private CueParser$CueType type;
	private int number;
	private String content;
	
	public int getNumber() {
		return number;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
}
