/*
 * Hosts two tabs, bookmarks and history, each running its own activity. Both activities receive
 * the launching intent's action and extras, so a pick action or a website_info extra reaches both
 * lists.
 */
package com.baidu.searchbox.bookmark;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox_zte.R;

public class CombinedBookmarkHistoryActivity extends TabActivity
{

    /**
     * Each tab gets a TabIndicatorView built from the label, icon and tag, and starts its activity
     * from the given intent.
     */
    private void addTab(Intent intent, int labelRes, int iconRes, String tag)
    {
        TabHost tabhost = getTabHost();
        tabhost.addTab(tabhost.newTabSpec(tag).setIndicator(new TabIndicatorView(this, labelRes, iconRes, tag)).setContent(intent));
    }

    @Override
    public void finish()
    {
        super.finish();
        // Applied after super.finish, it sets the hold and slide_out_to_bottom animations for this
        // exit.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_tabs);
        String action = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        Intent bookmarksIntent = new Intent(this, BookmarksActivity.class);
        bookmarksIntent.setAction(action);
        if(extras != null)
            bookmarksIntent.putExtras(extras);
        addTab(bookmarksIntent, R.string.tab_bookmarks, R.drawable.tab_bookmark, "bookmark");
        Intent historyIntent = new Intent(this, HistoryActivity.class);
        historyIntent.setAction(action);
        if(extras != null)
            historyIntent.putExtras(extras);
        addTab(historyIntent, R.string.tab_history, R.drawable.tab_history, "history");
    }

    @Override
    protected void onPause()
    {
        // The class extends TabActivity rather than BaseActivity, so it keeps BaseActivity's
        // live-activity count itself: down on pause and up on resume, always in pairs.
        BaseActivity.decrementLiveActivities();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        BaseActivity.incrementLiveActivities();
        super.onResume();
    }
}
