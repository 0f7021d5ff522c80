package com.baidu.browser.core.util;

import android.content.Context;
import android.net.Uri;

/**
 * URL query and unit helpers.
 */
public final class UrlParamUtil {

    private UrlParamUtil() {
    }

    /**
     * Returns the raw (still encoded) value of the first query parameter with the given name, or
     * null when the URL has none.
     */
    public static String getUrlParam(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        String query = Uri.parse(url).getEncodedQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int pos = pair.indexOf('=');
            String key = pos < 0 ? pair : pair.substring(0, pos);
            if (name.equals(key)) {
                return pos < 0 ? "" : pair.substring(pos + 1);
            }
        }
        return null;
    }

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
