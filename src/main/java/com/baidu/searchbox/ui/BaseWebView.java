package com.baidu.searchbox.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * The app's web view. Its static handleSpecialScheme hands URLs that a web view cannot load
 * (phone, messages, mail, market, intents) to the activities that take them.
 */
public class BaseWebView extends WebView {

    private static final String SCHEME_WTAI_MC = "wtai://wp/mc;";

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true when the URL was handed to an activity, false when it is for the web view.
     */
    public static boolean handleSpecialScheme(Context context, String url) throws ImageLoadException {
        if (url == null) {
            return false;
        }
        Intent intent;
        String lower = url.toLowerCase();
        if (lower.startsWith(SCHEME_WTAI_MC)) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("tel:" + url.substring(SCHEME_WTAI_MC.length())));
        } else if (lower.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (lower.startsWith("sms:") || lower.startsWith("smsto:")
                || lower.startsWith("mms:") || lower.startsWith("mmsto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        } else if (lower.startsWith("mailto:") || lower.startsWith("market:")
                || lower.startsWith("geo:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (lower.startsWith("intent:")) {
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return false;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
        } else {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new ImageLoadException(url, e);
        }
        return true;
    }
}
