/*
 * Handles the website-list command. parse wraps the XML element's text in a WebsiteData.
 * fillParams adds the stored website_list_version to the outgoing version object. execute saves
 * each received item to the private file website_recommand.json, then stores the data set's
 * version. Each save overwrites the file, so afterwards it holds the last item's JSON.
 */
package com.baidu.searchbox.websiterecommand;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.CommandHandler;
import com.baidu.searchbox.net.CommandResult;
import com.baidu.searchbox.net.DataSet;
import com.baidu.searchbox.net.HandlerCommandRequest;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WebsiteDataListener implements CommandHandler {
	
	private static final boolean DEBUG = SearchBox.DEBUG;
	
	public static void saveToLocal(Context context, WebsiteData data) {
		if (DEBUG) {
			Log.d("WebsiteDataListener", "save data to local");
			Log.d("WebsiteDataListener", data.toString());
		}
		
		// Null data, null JSON or empty JSON leaves the existing file untouched.
		if (data == null || data.getJson() == null || "".equals(data.getJson())) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = context.getApplicationContext().openFileOutput("website_recommand.json", Context.MODE_PRIVATE);
			// Writes the string's bytes in the platform default charset.
			out.write(data.getJson().getBytes());
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public CommandResult parse(Context context, String command,
			XmlPullParser parser) throws IOException, XmlPullParserException {
		if (DEBUG) {
			Log.d("WebsiteDataListener", "parseData executeCommand");
		}
		
		WebsiteData data = null;
		// Requires the parser to sit on a start tag; nextText returns that element's text content.
		String json = parser.nextText();
		data = new WebsiteData();
		data.setJson(json);	
		return data;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void fillParams(Context context, String command,
							List items, HashMap versions)
		throws JSONException {
		if (DEBUG) {
			Log.d("WebsiteDataListener", "post website data");
		}
		// Reads the version that execute stores under the same key, passing "0" as the default
		// argument.
		String version =
			HandlerCommandRequest.getString2(
                    context,
                    "website_list_version",
                    "0");
		
		// versions must already hold a JSONObject under "version"; the key is added to that object
		// in place.
		JSONObject webVersion = (JSONObject) versions.get("version");
		webVersion.put("website_list_version", version);
	}

	@Override
	public boolean execute(Context context, Command command) {
		if (DEBUG) {
			Log.d("WebsiteDataListener", "website executeCommand");
		}
		
        DataSet ds = command.getDataSet();
		ArrayList sets = ds.getDataItems();
		Iterator iter = sets.iterator();

		while (iter.hasNext()) {
			// Every data item is cast to WebsiteData, so the data set must contain only those.
			saveToLocal(context, (WebsiteData) iter.next());
		}
        // Stored after the items are saved, and read back by fillParams on the next request.
        HandlerCommandRequest.putString(context, "website_list_version", ds.getVersion());
		return false;
	}

}
