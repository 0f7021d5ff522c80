package com.baidu.searchbox.video.parse;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ListFileLoader {
	private static final Pattern BDHD_URL = Pattern.compile("bdhd://[^'\"\\s$#<>,;]+", Pattern.CASE_INSENSITIVE);

	private ListFileLoader() {
	}

	// 按出现顺序取出列表文件中的bdhd地址
	public static ArrayList<String> load(String text) {
		ArrayList<String> list = new ArrayList<String>();
		if (text == null) {
			return list;
		}
		Matcher m = BDHD_URL.matcher(text);
		while (m.find()) {
			list.add(m.group());
		}
		return list;
	}
}
