package com.baidu.browser.explore.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

/**
 * Hands a page to another app: a share chooser with the page's title and address.
 */
public final class ExploreLauncher {

    private ExploreLauncher() {
    }

    public static void launch(Activity activity, String url, String title) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, url);
        }
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.browser_menu_share)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
