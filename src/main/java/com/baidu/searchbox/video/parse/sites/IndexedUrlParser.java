/*
 * Fetches a list file whose address comes from the page URL, decodes its escapes and returns the
 * entry numbered in the URL; the page content is ignored.
 */
package com.baidu.searchbox.video.parse.sites;

import java.io.IOException;
import java.util.ArrayList;

import com.baidu.searchbox.video.parse.HttpFetcher;
import com.baidu.searchbox.video.parse.ListFileLoader;
import com.baidu.searchbox.video.parse.PageParser;
import com.baidu.searchbox.video.parse.UrlDecoder;

/**
url中"_"之后包含列表编号
**/

public class IndexedUrlParser implements PageParser{
	@Override
	public String parse(String url, String src) throws IOException{
		int listIndex = Integer.parseInt(url.substring(url.lastIndexOf("_") + 1, url.lastIndexOf("."))) - 1;	// 编号从1开始
		int postfixPos = url.indexOf("_");
		String listUrl = url.substring(0, postfixPos) + "";
		String playdataFileContent = HttpFetcher.fetch(listUrl);

		playdataFileContent = UrlDecoder.decodeEscapes(playdataFileContent);
		ArrayList<String> list = ListFileLoader.load(playdataFileContent);
		return list.get(listIndex);
	}	
}
