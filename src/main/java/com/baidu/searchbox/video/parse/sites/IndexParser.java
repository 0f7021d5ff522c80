/*
 * Picks an episode straight from the list in the page's own content, with no further fetch.
 */
package com.baidu.searchbox.video.parse.sites;

import java.util.ArrayList;

import com.baidu.searchbox.video.parse.ListFileLoader;
import com.baidu.searchbox.video.parse.PageParser;

/**
从页面自身的列表中按url里的编号取出单集
**/

public class IndexParser implements PageParser{
	@Override
	public String parse(String url, String src){
		// 取最后一个"-"之后的编号
		int pos = url.lastIndexOf("-");
		// "-5.html" selects list index 4, while "-0.html" gives index -1 and throws.
		int index = Integer.parseInt(url.substring(pos + 1, url.lastIndexOf("."))) - 1;	// 编号从1开始
		ArrayList<String> list = ListFileLoader.load(src);
		return list.get(index);
	}	
}
