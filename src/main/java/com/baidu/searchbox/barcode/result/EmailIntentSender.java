package com.baidu.searchbox.barcode.result;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.search.SearchManager;

/**
 * The actions of the result screens: browse, mail, share, copy and search.
 */
public final class EmailIntentSender {
    private static final String SEARCH_FROM = "app_box_barcode";

    private final Activity activity;

    public EmailIntentSender(Activity activity, ParsedResult result) {
        this.activity = activity;
    }

    public void browse(String url) {
        if (!TextUtils.isEmpty(url)) {
            SearchBrowserFragment.openUrl(activity, url);
        }
    }

    public void sendEmail(String to, String subject, String body) {
        send(to, subject, body);
    }

    /**
     * Opens the mail composer; false when no app takes the mail.
     */
    public boolean send(String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        return start(intent);
    }

    /**
     * Offers the text to the apps that share; true once the chooser started.
     */
    public boolean share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return start(Intent.createChooser(intent, null));
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public void search(String text, String from) {
        if (!TextUtils.isEmpty(text)) {
            SearchManager.startWebSearch(activity, text, from);
        }
    }

    public void searchText(String text) {
        search(text, SEARCH_FROM);
    }

    private boolean start(Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
