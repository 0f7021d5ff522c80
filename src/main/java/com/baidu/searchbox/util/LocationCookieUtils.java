/*
 * Serializes a location into JSON, percent-encodes it and stores it as the H_LOC_APP web cookie.
 * setLocationCookie calls encodeLocationInfo, which builds the JSON and passes it to
 * urlEncodeLocation; the result becomes the cookie value.
 */
package com.baidu.searchbox.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.searchbox.location.LocationInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the current location into a web cookie.
 */
public final class LocationCookieUtils {
    private LocationCookieUtils() {
    }

    private static String encodeLocationInfo(LocationInfo location) {
        JSONObject arg = new JSONObject();

        // If one put fails, the keys added before it are still encoded and sent.
        try {
            arg.put("crd", location.coordinate);
            arg.put("cc", location.cityCode);
            arg.put("city", location.city);
            arg.put("dist", location.district);
            arg.put("street", location.street);
            arg.put("addr", location.address);
            // Stored as a decimal string of milliseconds, not as a number.
            arg.put("t", "" + System.currentTimeMillis()); // -- TIMESTAMP
            arg.put("tp", location.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return urlEncodeLocation(arg.toString());
    }

    private static String urlEncodeLocation(String locationInfo) {
        try {
            String encodedLocation = URLEncoder.encode(locationInfo, "UTF-8");

            // URLEncoder escapes ( ) ' ! ~ and writes spaces as '+'; these steps undo that, so "a
            // b(1)" becomes "a%20b(1)" instead of "a+b%281%29". A literal '+' is already %2B, so
            // only spaces change.
            encodedLocation = encodedLocation.replaceAll("\\%28", "(");
            encodedLocation = encodedLocation.replaceAll("\\%29", ")");
            encodedLocation = encodedLocation.replaceAll("\\+", "%20");
            encodedLocation = encodedLocation.replaceAll("\\%27", "'");
            encodedLocation = encodedLocation.replaceAll("\\%21", "!");
            encodedLocation = encodedLocation.replaceAll("\\%7E", "~");

            return encodedLocation;
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw JSON text.
            return locationInfo;
        }
    }

    public static void setLocationCookie(Context context, LocationInfo location) {
        if (location != null) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String urlEncodedArgs = encodeLocationInfo(location);
            // max-age is in seconds: 31449600 / 86400 = 364 days.
            String cookie = "H_LOC_APP=" + urlEncodedArgs + ";domain=.searchportal.example;path=/;max-age=31449600;";
            cookieManager.setCookie("www.searchportal.example", cookie);
            cookieSyncManager.sync();
        }
    }
}
