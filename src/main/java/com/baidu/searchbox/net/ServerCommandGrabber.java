package com.baidu.searchbox.net;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Fetches the server commands (website list, nearby entries, promotion banner, home logo...).
 * Each registered handler adds the version it holds to the "version" JSON of the request.
 */
public class ServerCommandGrabber extends HandlerCommandRequest {

    public static String SEARCH_SERVICE_URL = "http://m.portal.example/searchbox?action=srchsvc";

    public ServerCommandGrabber(Context context) {
        super(context);
    }

    /**
     * Runs the whole request on the calling thread.
     */
    public void fetchServerCommands() {
        requestCommand(SEARCH_SERVICE_URL);
    }

    @Override
    protected HashMap createParams() {
        HashMap params = new HashMap();
        params.put("version", new JSONObject());
        return params;
    }

    /** A server-given url stored under key, else def. */
    public static String getUrl(Context context, String key, String def) {
        return getString2(context, key, def);
    }

    /** A server-given switch stored under key, else def. */
    public static boolean isSwitchOn(Context context, String key, boolean def) {
        return getBoolean2(context, key, def);
    }
}
