/*
 * Command handler for home-header data. parse turns one XML element's attributes and text into a
 * HeaderInfo, and fillParams adds the locally stored header version to an outgoing request.
 * execute collects a command's parsed HeaderInfo results and hands them, with the data set's
 * version, to HeaderBackgroundManager for download.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.CommandHandler;
import com.baidu.searchbox.net.CommandResult;
import com.baidu.searchbox.net.DataSet;
import com.baidu.searchbox.net.HandlerCommandRequest;
import com.baidu.searchbox.util.Base642;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 指令处理逻辑
 * 
 */
public class HeaderDataListener implements CommandHandler {
	
	private static final boolean DEBUG = SearchBox.DEBUG_ENABLED & true;

	/**
	 * xml数据解析
	 */
	@Override
	public CommandResult parse(Context context, String tag, XmlPullParser parser) throws IOException,
			XmlPullParserException {

		// starttime and endtime go through Long.parseLong, so a missing or non-numeric attribute
		// throws NumberFormatException out of parse.
		final long startTime = Long.parseLong(parser.getAttributeValue(null, "starttime"));
		if (DEBUG)
    		Log.i("HeaderBgDataListener", String.valueOf(startTime));

		final long endTime = Long.parseLong(parser.getAttributeValue(null, "endtime"));
		
		final String logoUrl = parser.getAttributeValue(null, "icon");
		
		final String name = parser.getAttributeValue(null, "name");

		/* decode the base64-encoded background image url */
		final String bgUrl = parser.getAttributeValue(null, "background");
		// The background attribute is decoded with Base642 using flag 0 and turned into a string
		// in the platform default charset. When the attribute is absent, the URL stays null.
		byte[] encode = bgUrl==null?null:Base642.decode(bgUrl,0);
		String backgroundUrl = bgUrl==null?null:new String(encode);
		
    	if (DEBUG) {
    		Log.i("HeaderBgDataListener", "背景图url = " + backgroundUrl);
    	}

    	// nextText reads the element's text content, which becomes the click word, and leaves the
    	// parser on the end tag.
    	final String clickWord = parser.nextText();

		HeaderInfo header = new HeaderInfo(startTime, endTime, logoUrl, name, backgroundUrl, clickWord);

    	if (DEBUG) {
    		Log.i("HeaderBgDataListener", "logo click url = " + clickWord);
    	}
		
		return header;
	}

	/**
	 * 数据请求拼装
	 */
	@Override
	public void fillParams(Context context, String actionName, List params, HashMap jParams)
			throws JSONException {
		// Defaults to "0" when no version has been stored.
		String currVersion = HandlerCommandRequest.getString2(context, "home_logo_version", "0");
		JSONObject versionParams = (JSONObject) jParams.get("version");
		// The caller must already have put a "version" JSONObject in jParams; otherwise this throws
		// NullPointerException.
		versionParams.put("home_logo_version", currVersion);
	}

	/**
	 * 数据列表的处理
	 */
	@Override
	public boolean execute(Context context, Command command) {
    	if (DEBUG) 
    		Log.i("HeaderBgDataListener", command.toString());
		if (command != null) {
			final DataSet dataSet = command.getDataSet();
			if (dataSet != null) {
			    final ArrayList results = dataSet.getDataItems();
				final String version = dataSet.getVersion();
				if (results != null) {
					ArrayList list = new ArrayList();
					// Every result is cast to HeaderInfo; a result of any other type throws
					// ClassCastException.
					for (CommandResult result : (ArrayList<CommandResult>) results) {
						HeaderInfo header = (HeaderInfo) result;
						list.add(header);
					}
					// Returns true only when at least one header was handed off. A null command, a
					// missing data set or no items give false.
					if (list != null && list.size() > 0) {
						HeaderBackgroundManager.getInstance(context).startDownload(list, version);
						return true;
					}

				}
			}
		}

		return false;
	}
}
