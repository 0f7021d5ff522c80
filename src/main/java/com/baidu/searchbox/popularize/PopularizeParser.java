/*
 * Handles the promotion command of the server protocol. fillParams sends the stored promotion
 * version with the request. parse turns each element into a PopularizeItem, writing decoded image
 * bodies to private files. execute compares versions, stores a newer one and hands the batch to
 * the data manager. Image files are written during parsing, before mergeItems decides which old
 * image files to delete.
 */
package com.baidu.searchbox.popularize;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.CommandHandler;
import com.baidu.searchbox.net.CommandResult;
import com.baidu.searchbox.net.DataSet;
import com.baidu.searchbox.net.HandlerCommandRequest;
import com.baidu.searchbox.util.Base642;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PopularizeParser implements CommandHandler {

    @Override
    public CommandResult parse(Context ctx, String commandName, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        PopularizeItem result = null;
        String name = parser.getAttributeValue(null, "name");
        // A missing or non-numeric type attribute makes parseInt throw a NumberFormatException out
        // of parse.
        int type = Integer.parseInt(parser.getAttributeValue(null, "type"));
        String url = parser.getAttributeValue(null, "url");
        String content = parser.nextText();
        switch (type) {
            // Falls through to TYPE_TEXT with content cleared, so image items carry null content and
            // their data lives only in the file. An empty body writes no file and leaves any
            // earlier file of that name.
            case PopularizeItem.TYPE_IMAGE: {
                if (!TextUtils.isEmpty(content)) {
                    // The body is base64. The decoded bytes are saved as popularize_<name>.png,
                    // the same file name the view reads and mergeItems deletes.
                    byte[] bytes = Base642.decode(IoUtils.stringToBytes(content), 0);
                    String fileName = String.format("popularize_%1$s.png", name);
                    IoUtils.saveFile(ctx, fileName, bytes, Context.MODE_PRIVATE);
                }
                content = null;
            }
            case PopularizeItem.TYPE_TEXT:
                result = new PopularizeItem(name, type, url, content);
                break;
        }
        return result;
    }

    @Override
    public void fillParams(Context ctx, String cmdName, List cmdList, HashMap paramsMap) throws JSONException {
        // Sends "0" when no version is stored yet. The map must already hold a JSONObject under
        // "version".
        String oldVersion = HandlerCommandRequest.getString2(ctx, "promotion_version", "0");
        JSONObject versionMap = (JSONObject) paramsMap.get("version");
        versionMap.put("promotion_version", oldVersion);
    }

    @Override
    public boolean execute(Context ctx, Command command) {
        if (command != null) {
            DataSet dataSet = command.getDataSet();
            if (dataSet != null) {
                ArrayList itemList = dataSet.getDataItems();
                String oldVersion = HandlerCommandRequest.getString2(ctx, "promotion_version", "0");
                String newVersion = dataSet.getVersion();
                // Versions are compared as strings: new "2" against stored "1" gives true, so "2"
                // is stored and mergeItems resets the closed flags.
                boolean isEqualVersion = newVersion.compareTo(oldVersion) > 0;
                if (isEqualVersion) {
                    HandlerCommandRequest.putString(ctx, "promotion_version", newVersion);
                }
                // The merge runs even when the version is not newer; in that case the user's
                // closed flags are kept.
                PopularizeDataManager.getInstance(ctx).mergeItems(itemList, isEqualVersion);
            }
        }
        // Returns false on every path.
        return false;
    }

}
