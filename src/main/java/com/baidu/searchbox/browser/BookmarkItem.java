package com.baidu.searchbox.browser;

import android.net.Uri;
import android.text.TextUtils;

import org.apache.http.ParseException;

/**
 * A web address parsed into its parts: url holds the whole address (a missing scheme becomes
 * "http://"), host its host, title what names it in a list (the host).
 */
public class BookmarkItem {

    public String url;
    public String scheme;
    public String host;
    public String title;

    /**
     * @throws ParseException when the address has no host.
     */
    public BookmarkItem(String address) throws ParseException {
        if (address == null) {
            throw new ParseException("null address");
        }
        String s = address.trim();
        Uri uri = Uri.parse(s);
        if (uri.getScheme() == null || (uri.getHost() == null && !s.contains("://"))) {
            s = "http://" + s;
            uri = Uri.parse(s);
        }
        if (TextUtils.isEmpty(uri.getHost())) {
            throw new ParseException("no host in " + address);
        }
        url = s;
        scheme = uri.getScheme().toLowerCase();
        host = uri.getHost().toLowerCase();
        title = host;
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return url;
    }
}
