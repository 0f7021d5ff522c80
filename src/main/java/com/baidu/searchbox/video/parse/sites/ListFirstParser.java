/*
 * Returns the first entry of the list ListFileLoader builds from the page content. Any failure,
 * including an empty list, is printed and yields null. DirectListParser, RawListParser and
 * SimpleListParser reuse this unchanged.
 */
package com.baidu.searchbox.video.parse.sites;

import java.util.ArrayList;

import com.baidu.searchbox.video.parse.ListFileLoader;
import com.baidu.searchbox.video.parse.PageParser;

/**
返回页面列表中的第一个元素
**/

public class ListFirstParser implements PageParser{
	@Override
	public String parse(String url, String src){
		try{
			ArrayList<String> list = ListFileLoader.load(src);
			return list.get(0);
		}catch(Exception e){
			System.out.println(e);
		}
		return null;
	}	
}
