/*
 * A Cue that also keeps the separate reply and mention counts that CueParser reads from a tieba
 * data element.
 */
package com.baidu.searchbox.net.parser;

public class TiebaCue extends Cue {
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public void setAtmeCount(int atmeCount) {
		this.atmeCount = atmeCount;
	}
	private int replyCount;
	private int atmeCount;
}
