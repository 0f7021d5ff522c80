package com.baidu.searchbox.database;

import android.content.Context;

import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.CommandHandler;
import com.baidu.searchbox.net.CommandResult;
import com.baidu.searchbox.net.DataSet;
import com.baidu.searchbox.net.HandlerCommandRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles the server command "funccode_info": each data item is a function code (attributes name
 * and type, the code as text), saved through FunctionCodeControl.
 */
public class FunctionCodeListener implements CommandHandler {

    @Override
    public CommandResult parse(Context context, String action, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        TripleStringBean bean = new TripleStringBean();
        bean.setSecond(parser.getAttributeValue(null, "name"));
        bean.setThird(parser.getAttributeValue(null, "type"));
        bean.setFirst(parser.nextText());
        return bean;
    }

    @Override
    public void fillParams(Context context, String actionName, List params, HashMap jParams)
            throws JSONException {
        String version = HandlerCommandRequest.getString2(context, "funccode_version", "0");
        ((JSONObject) jParams.get("version")).put("funccode_version", version);
    }

    @Override
    public boolean execute(Context context, Command command) {
        DataSet ds = command.getDataSet();
        ArrayList items = ds.getDataItems();
        if (FunctionCodeControl.getInstance(context).saveFunctionCodes(items)) {
            HandlerCommandRequest.putString(context, "funccode_version", ds.getVersion());
        }
        return true;
    }
}
