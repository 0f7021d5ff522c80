/*
 * Contract for one action's handler: fillParams adds request parameters before the post, parse
 * turns that action's XML into a CommandResult, and execute acts on a parsed Command.
 */
package com.baidu.searchbox.net;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface CommandHandler {

    public CommandResult parse(Context context, String action, XmlPullParser parser)
            throws IOException, XmlPullParserException;

    public boolean execute(Context context, Command command);

    public void fillParams(Context context, String actionName,
            List params, HashMap jParams) throws JSONException;
}
