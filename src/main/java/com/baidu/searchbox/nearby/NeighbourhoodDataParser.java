/*
 * Command handler for downloaded nearby entries. fillParams adds the locally stored version to the
 * request, and parse turns each element into a ShortcutEntry. execute merges icons from the stored
 * entries into the downloaded ones, saves them, and records the new version only when saving
 * succeeds.
 */
package com.baidu.searchbox.nearby;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchbox.database.NeighbourhoodEntryControl;
import com.baidu.searchbox.database.ShortcutEntry;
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

/**
 * Get Nearby entries from net.
 */
public class NeighbourhoodDataParser implements CommandHandler {

    @Override
    public CommandResult parse(Context context, String tag, XmlPullParser xpp)
            throws IOException, XmlPullParserException{
        // Attributes map as follows: name becomes the title, icon_normal and icon_selected become
        // Base64-decoded icons, and position becomes the sort order. The element text becomes the
        // description, which the click handlers open as a URL.
        ShortcutEntry info = new ShortcutEntry();
        info.setTitle(xpp.getAttributeValue(null, "name"));
        String value = xpp.getAttributeValue(null, "icon_normal");
        if (!TextUtils.isEmpty(value)) {
            info.setIcon1(Base642.decode(IoUtils.normalize(value), 0));
        }
        value = xpp.getAttributeValue(null, "icon_selected");
        if (!TextUtils.isEmpty(value)) {
            info.setIcon2(Base642.decode(IoUtils.normalize(value), 0));
        }
        // position must be present and numeric, since Integer.parseInt throws
        // NumberFormatException otherwise.
        info.setSortOrder(Integer.parseInt(xpp.getAttributeValue(null, "position")));
        // nextText moves the parser past the element, so it comes after every attribute read.
        info.setDescription(xpp.nextText());
        return info;
    }

    @Override
    public void fillParams(Context context, String tag, List params, HashMap options)
            throws JSONException{
        // Before any successful save no version is stored, so 0 is sent.
        String version = HandlerCommandRequest.getString(context, "nearby_version", "0");
        ((JSONObject) options.get("version")).put("nearby_version", version);
    }

    @Override
    public boolean execute(Context context, Command command) {
        DataSet ds = command.getDataSet();
        ArrayList<CommandResult> infos = ds.getDataItems();
        String title;
        NeighbourhoodEntryControl nc = NeighbourhoodEntryControl.getInstance(context);
        // For each stored entry, the first downloaded entry with the same title takes over
        // whichever icons it lacks, so a download without icons keeps the stored ones.
        for (ShortcutEntry entry : nc.getEntries()) { // copy icons from local data
            title = entry.getTitle();
            for (CommandResult cr : infos) {
                ShortcutEntry info = (ShortcutEntry) cr;
                if (TextUtils.equals(info.getTitle(), title)) {
                    if (info.getIcon1() == null) {
                        info.setIcon1(entry.getIcon1());
                    }
                    if (info.getIcon2() == null) {
                        info.setIcon2(entry.getIcon2());
                    }
                    break;
                }
            }
        }
        boolean ok = nc.saveEntries(infos);
        if (ok) {
            HandlerCommandRequest.putString(context, "nearby_version", ds.getVersion());
        }
        return true;
    }

}
