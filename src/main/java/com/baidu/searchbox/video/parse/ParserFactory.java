/*
 * Picks a PageParser for a page URL by substring tests on its lowercased form, applied in a fixed
 * order where the first match wins. The last fallback asks CompatChecker about the original,
 * unlowered URL. The method returns null when nothing matches, so callers must handle a missing
 * parser. The class is static-only and is never instantiated.
 */
package com.baidu.searchbox.video.parse;

import android.content.Context;

import com.baidu.searchbox.video.parse.sites.BaiyParser;
import com.baidu.searchbox.video.parse.sites.DageParser;
import com.baidu.searchbox.video.parse.sites.DirectListParser;
import com.baidu.searchbox.video.parse.sites.GenericPlaydataParser;
import com.baidu.searchbox.video.parse.sites.IndexParser;
import com.baidu.searchbox.video.parse.sites.IndexedUrlParser;
import com.baidu.searchbox.video.parse.sites.PageContext;
import com.baidu.searchbox.video.parse.sites.PlaydataListParser;
import com.baidu.searchbox.video.parse.sites.RawListParser;
import com.baidu.searchbox.video.parse.sites.ScriptScanParser;
import com.baidu.searchbox.video.parse.sites.SimpleListParser;
import com.baidu.searchbox.video.unp2p.CompatChecker;

public final class ParserFactory {
	private ParserFactory() {
	}

	// 根据地址创建对应的解析器
	public static PageParser create(Context ctx, String sourceUrl) {
		PageParser parser = null;
		
		// Lowercasing makes host matching case-insensitive, so "BAIY.NET" still selects
		// BaiyParser.
		String url = sourceUrl.toLowerCase();
		if(url.contains("baiy.net")){
			parser = new BaiyParser();
		}else if(url.contains("dage.cc")){
			// 解析 dage
			parser = new DageParser();
		}else if(url.contains("")){
			parser = new GenericPlaydataParser();
		}else if(url.contains("")){
			parser = new PageContext();
		}else if(url.contains("")){
			parser = new DirectListParser();
		}else if(url.contains("shuangtv.net")){
			parser = new SimpleListParser();
		}else if(url.contains("")){
			// 播放列表在另一个js中
			parser = new PlaydataListParser();
		}else if(url.contains("")){
			parser = new IndexParser();
		}else if(url.contains("")){
			parser = new IndexedUrlParser();
		}else if(url.contains("")){
			parser = new RawListParser();
		}else if(!CompatChecker.isCompatible(ctx, sourceUrl)){
			parser = new ScriptScanParser();
		}

		return parser;
	}
	
}
