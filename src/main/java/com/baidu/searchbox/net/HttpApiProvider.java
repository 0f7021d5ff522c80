/*
 * Singleton that maps a numeric API id to its request URL and method. getUrl appends a type
 * parameter to ConfigLoader.publicSrvUrl, then passes the result through ActiveManager and
 * IoUtils.formatUrl. Only ids 4, 6 and 7 are accepted, and any other id throws RuntimeException in
 * both getUrl and getMethod.
 */
package com.baidu.searchbox.net;

import android.content.Context;

import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.net.api.RequestProvider;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

public final class HttpApiProvider implements RequestProvider {
    private static HttpApiProvider instance = null;
    private Context context = null;

    private HttpApiProvider(final Context context) {
        super();
        this.context = context;
    }

    public static synchronized HttpApiProvider getInstance(final Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to an activity;
            // only the first caller's context is used.
            instance = new HttpApiProvider(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public String getUrl(final int api) {
        String url;
        switch (api) {
        case 4:
            // Example: api 4 gives publicSrvUrl followed by "&type=pullcue" before URL processing.
            url = ConfigLoader.publicSrvUrl + "&type=pullcue";
            break;

        case 6:
            url = ConfigLoader.publicSrvUrl + "&type=gettelnumber";
            break;

        case 7:
            url = ConfigLoader.publicSrvUrl + "&type=telsearch";
            break;

        default:
            throw new RuntimeException("Unsupported http api.");
        }

        String activeUrl = ActiveManager.getInstance(this.context).processUrl(url);

        return IoUtils.formatUrl(activeUrl);
    }

    @Override
    public byte getMethod(final int api) {
        switch (api) {
        case 4:
        case 6:
        case 7:
            // All three supported APIs share method code 2.
            return 2;

        default:
            throw new RuntimeException("Unsupported http api.");
        }
    }

}
