package com.baidu.searchbox.video.parse.sites;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import com.baidu.searchbox.video.BdhdUrlUtils;
import com.baidu.searchbox.video.parse.HttpFetcher;
import com.baidu.searchbox.video.parse.ListFileLoader;
import com.baidu.searchbox.video.parse.PageParser;
import com.baidu.searchbox.video.parse.UrlDecoder;

/**
 页面脚本中的变量拼出播放地址：
 1. 依次计算页面脚本中的var语句
 2. 变量值为bdhd地址时直接返回，为playdata文件时下载并取其中第一个地址
*/
public class PageContext implements PageParser{

	@Override
	public String parse(String url, String src) throws IOException{
		ScriptVarEvaluator evaluator = new ScriptVarEvaluator(this);
		for(Element script : Jsoup.parse(src).select("script")){
			for(String stmt : script.data().split("[;\r\n]")){
				evaluator.evaluate(stmt.trim());
			}
		}

		String playdata = null;
		Iterator it = evaluator.variables.values().iterator();
		while(it.hasNext()){
			String value = (String)it.next();
			if(BdhdUrlUtils.isBdhdUrl(value)){
				return value;
			}
			if(value.contains("/playdata/")){
				playdata = value;
			}
		}
		if(playdata == null){
			return "";
		}

		ArrayList<String> list = ListFileLoader.load(UrlDecoder.decodeEscapes(HttpFetcher.fetch(new URL(new URL(url), playdata).toString())));
		return list.isEmpty() ? "" : list.get(0);
	}
}
