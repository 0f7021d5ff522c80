/*
 * Follows the same steps as BaiyParser, except that the playdata script address is resolved
 * against the page URL rather than against a fixed host.
 */
package com.baidu.searchbox.video.parse.sites;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import com.baidu.searchbox.video.parse.HttpFetcher;
import com.baidu.searchbox.video.parse.ListFileLoader;
import com.baidu.searchbox.video.parse.PageParser;
import com.baidu.searchbox.video.parse.UrlDecoder;

/**
方法分析：
1. 查找playdata
2. 下载并解析列表文件
*/

public class GenericPlaydataParser implements PageParser{
	String baseUrl;
	
	public GenericPlaydataParser(){
		baseUrl = "";
	}
		
	@Override
	public String parse(String url, String src) throws IOException{
		// 取最后一个"-"之后的编号
		int pos = url.lastIndexOf("-");
		// Zero-based as well: "-0.html" selects the first entry, and an index past the end of the
		// list throws.
		int index = Integer.parseInt(url.substring(pos + 1, url.lastIndexOf(".")));
		
		Document doc = Jsoup.parse(src);
		Elements eles = doc.select("script[src*=/playdata/]");
		if(eles == null || eles.size() == 0){
			return "";
		}
		
		// new URL(pageUrl, spec) resolves baseUrl plus src the way a browser does: a spec starting
		// with '/' keeps the page's scheme and host, while an absolute spec replaces the page URL
		// entirely.
		String playdataFileContent = HttpFetcher.fetch(new URL(new URL(url), baseUrl + eles.get(0).attr("src")).toString());
		playdataFileContent = UrlDecoder.decodeEscapes(playdataFileContent);
		
		ArrayList<String> list = ListFileLoader.load(playdataFileContent);
		return list.get(index);
	}	

}
