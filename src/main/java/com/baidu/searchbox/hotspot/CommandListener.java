/*
 * Network command handler for the hotspot request that DataFetchTask builds. fillParams sends the
 * stored tab list as a JSON array of type and sign pairs. parse returns the raw text of the
 * response element, and execute parses that text as a JSON array and passes it to
 * HotspotControl.updateTabs. When the update reports success, the tabs are read back from the
 * database and SaveSuccessRunnable is posted through the card to merge them and redraw the views.
 */
package com.baidu.searchbox.hotspot;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.database.HotspotControl;
import com.baidu.searchbox.database.HotspotTab;
import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.CommandHandler;
import com.baidu.searchbox.net.CommandResult;
import com.baidu.searchbox.net.StringResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class CommandListener implements CommandHandler {

    final HotspotCard owner;

    CommandListener(HotspotCard owner) {
        this.owner = owner;
    }

    @Override
    public CommandResult parse(Context ctx, String action, XmlPullParser parser) throws IOException, XmlPullParserException {
        StringResult value = new StringResult();
        value.value = parser.nextText();
        if (HotspotCard.DEBUG) {
            Log.d("hw", "CommandListener get raw data from server:" + value.value);
            owner.saveToFile(value.value, "/hotspot123.json");
        }
        return value;
    }

    @Override
    public void fillParams(Context ctx, String actionName, List nameValuePairs, HashMap jParams) {
        // Each stored tab becomes one object with its type and sign, so two stored tabs give a
        // two-object array, sent as the topinfo parameter.
        try {
            JSONArray data = new JSONArray();
            JSONObject tabJson = null;
            List<HotspotTab> hotspotTabs = HotspotControl.getInstance(ctx).getTabData(true);
            for (HotspotTab hotspot : hotspotTabs) {
                tabJson = new JSONObject();
                tabJson.put("type", hotspot.type);
                tabJson.put("sign", hotspot.sign);
                data.put(tabJson);
            }
            if (HotspotCard.DEBUG) {
                Log.d("hw", "CommandListener Data post to server" + data.toString());
            }
            nameValuePairs.add(new BasicNameValuePair("topinfo", data.toString()));
        } catch (JSONException e) {
            // 接口方法未声明受检异常，原样抛出
            throw CommandListener.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Only the first data item is used. Malformed JSON is printed and leaves saved false, so no UI
     * update follows; the method returns true in every case.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean execute(Context ctx, Command cmd) {
        StringResult result = (StringResult) cmd.getDataSet().getDataItems().get(0);

        boolean saved = false;
        HotspotControl control = HotspotControl.getInstance(ctx);
        try {
            JSONArray jsonData = new JSONArray(result.value);
            saved = control.updateTabs(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       
        if (saved) {
            // 在当前线程从DB中查询数据，再放到UI线程中更新界面
            ArrayList list = owner.loadItems();
            SaveSuccessRunnable task = new SaveSuccessRunnable(this, list);
            owner.post(task);
            owner.refreshed = true;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
