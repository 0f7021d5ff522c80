package com.baidu.searchbox.bookmark;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox_zte.R;

/**
 * Hosts the bookmark and history tabs. Each tab gets this intent's action and extras, so pick mode
 * and website_info reach both.
 */
public class CombinedBookmarkHistoryActivity extends TabActivity
{

    private void addTab(Intent intent, int i, int j, String s)
    {
        TabHost tabhost = getTabHost();
        tabhost.addTab(tabhost.newTabSpec(s).setIndicator(new TabIndicatorView(this, i, j, s)).setContent(intent));
    }

    @Override
    public void finish()
    {
        super.finish();
        // Must follow super.finish() for the slide-out animation to take effect.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.bookmark_tabs);
        String s = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        Intent intent = new Intent(this, BookmarksActivity.class);
        intent.setAction(s);
        if(extras != null)
            intent.putExtras(extras);
        addTab(intent, R.string.tab_bookmarks, R.drawable.tab_bookmark, "bookmark");
        Intent intent1 = new Intent(this, HistoryActivity.class);
        intent1.setAction(s);
        if(extras != null)
            intent1.putExtras(extras);
        addTab(intent1, R.string.tab_history, R.drawable.tab_history, "history");
    }

    @Override
    protected void onPause()
    {
        // This class extends TabActivity and not BaseActivity, so it keeps the live-activity count
        // itself. These decrement and increment calls must stay paired.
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
