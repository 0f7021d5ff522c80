/*
 * Searches for video addresses in three stages: the page itself, then its first /playdata/ script,
 * then every external script in document order. The first stage that yields a non-empty list ends
 * the search, and its entries are kept in urls and printed. The single entry is returned only when
 * that list has exactly one item; otherwise the result is "". Network failures propagate as
 * IOException.
 */
package com.baidu.searchbox.video.parse.sites;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import com.baidu.searchbox.video.parse.HttpFetcher;
import com.baidu.searchbox.video.parse.ListFileLoader;
import com.baidu.searchbox.video.parse.PageParser;
import com.baidu.searchbox.video.parse.UrlDecoder;

public class ScriptScanParser implements PageParser{
	private ArrayList urls;


	private void storeUrls(ArrayList list){
		urls = list;

		Iterator it = list.iterator();
		while(it.hasNext()){
			System.out.println((String)it.next());
		}
	}

	public String getBaseUrl(String url){
		int t = url.indexOf("://");
		t += 4;
		return url.substring(0, url.indexOf("/", t));
	}


	@Override
	public String parse(String url, String src) throws IOException{
		// 首先分析页面自身
		ArrayList list = ListFileLoader.load(UrlDecoder.decodeEscapes(src));
		if(list != null && list.size() > 0){
			storeUrls(list);
			return list.size() == 1 ? (String)list.get(0) : "";
		}

		// 然后分析列表文件
		Document doc = Jsoup.parse(src);
		Elements eles = doc.select("script[src*=/playdata/]");
		if(eles != null && eles.size() > 0){
			String playdataFileContent = HttpFetcher.fetch(new URL(new URL(url), eles.get(0).attr("src")).toString());

			list = ListFileLoader.load(UrlDecoder.decodeEscapes(playdataFileContent));

			if(list != null && list.size() > 0){
				storeUrls(list);
				return list.size() == 1 ? (String)list.get(0) : "";
			}
		}

		// 扫描页面中的所有外部js，内联js已随页面分析过
		eles = Jsoup.parse(src).select("script[src]");
		if(eles == null || eles.size() == 0){
			return "";
		}

		for(int i = 0; i < eles.size(); i++){
			String jsFileConent = HttpFetcher.fetch(new URL(new URL(url), eles.get(i).attr("src")).toString());

			list = ListFileLoader.load(UrlDecoder.decodeEscapes(jsFileConent));

			if(list != null && list.size() > 0){
				storeUrls(list);
				return list.size() == 1 ? (String)list.get(0) : "";
			}
		}

		return "";
	}
}
