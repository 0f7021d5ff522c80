package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.CharGrid;

/**
 * CharGrid over a plain string: row r is the suffix starting at r, with one column. Example for
 * "abc": rowCount 3, stringAt(1,0) is "bc", columnCount(1,0) is 2, charAt(1,0,1) is 'c'.
 */
public class StringPinyinSource implements CharGrid {
	private String text;
	public StringPinyinSource(String text) {
		this.text = text;
	}
	@Override
	public char charAt(int x, int y, int index) {
		return text.charAt(x + index);
	}
	@Override
	public int rowCount() {
		return text.length();
	}
	@Override
	public int rowLength(int row) {
		return 1;
	}
	@Override
	public String stringAt(int row, int column) {
		return text.substring(row);
	}
	@Override
	public int columnCount(int row, int column) {
		return text.length() - row;
	}
	public String getSource() {
		return text;
	}
}
