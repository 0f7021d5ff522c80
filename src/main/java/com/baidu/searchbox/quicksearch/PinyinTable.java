/*
 * CharGrid over a token sequence, where each row is one token and its columns are that token's
 * readings: one reading for a plain token, or each polyphonic reading otherwise. Every reading
 * passes through PinyinConverter.convert before it is stored, so the grid serves converted strings
 * only.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.CharGrid;
import com.baidu.android.common.match.PinyinConverter;
import com.baidu.android.common.util.HanziToPinyin;

public class PinyinTable implements CharGrid {
	private String[] syllables;
	/**
	 * This holds null for tokens that are not polyphonic, and rowLength and stringAt then fall
	 * back to syllables.
	 */
	private String[][] alternatives;
	
	public PinyinTable(HanziToPinyin.Token[] tokens) {
		syllables = new String[tokens.length]; alternatives = new String[tokens.length][];
		for(int i=syllables.length-1; i>=0; i--) {
			HanziToPinyin.Token p = tokens[i];
			syllables[i] = PinyinConverter.convert(p.target);
			if(p.isPolyphonic) {
				String[] alt = new String[p.polyphonicPinyins.length];
				for(int j=alt.length-1; j>=0; j--) {
					alt[j] = PinyinConverter.convert(p.polyphonicPinyins[j]);
				}
				alternatives[i] = alt;
			}
		}
	}
	@Override
	public char charAt(int x, int y, int index) {
		return stringAt(x, y).charAt(index);
	}
	@Override
	public int rowCount() {
		return syllables.length;
	}
	@Override
	public int rowLength(int row) {
		// For example, a token with three readings has a rowLength of 3, and a plain token has a
		// rowLength of 1.
		return alternatives[row] != null ? alternatives[row].length : 1;
	}
	@Override
	public String stringAt(int row, int column) {
		// For polyphonic tokens the columns come only from alternatives, so syllables for that row
		// is never returned here.
		return alternatives[row] != null ? alternatives[row][column] : syllables[row];
	}
	@Override
	public int columnCount(int row, int column) {
		return stringAt(row, column).length();
	}
	
	/**
	 * Debug dump that writes each row as braces holding its quoted readings.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("{\r\n");
		for(int i=0; i<rowCount(); i++) {
			builder.append("\t{");
			for(int j=0; j<rowLength(i); j++) {
				builder.append("\"");
				builder.append(stringAt(i,j));
				builder.append("\", ");
			}
			builder.append("},\r\n");
		}
		builder.append("},\r\n");
		
		return builder.toString();
	}
}
