/*
 * Lets the user pick a style for a newly placed widget of DingWidgetProvider. onCreate reads the
 * widget id, wires the list to its adapter and click listener, and for a valid id cancels the
 * pending DING_UPDATE broadcast built for that id and the WOOD category. Provider updates for the
 * id are locked until onDestroy unlocks them. reportCategoryClick maps the TRANSPARENT and WOOD
 * categories to statistics codes.
 */
package com.baidu.searchbox.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

public class DingWidgetConfigure extends Activity {
    private static final String TAG = DingWidgetConfigure.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;
    
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;  
    ListView listView;
    private ListAdapter adapter = new DingWidgetConfigureAdapter(this);
    private AdapterView.OnItemClickListener itemClickListener = new DingWidgetConfigureClickListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts cancelled, so leaving the screen without a later RESULT_OK makes the host drop
        // the widget.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.ding_widget_configure);
        listView = (ListView) findViewById(R.id.ding_widget_configure_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // onCreate keeps running after finish(), so the invalid id is still locked here and
            // unlocked in onDestroy.
            finish();
        }else{
            String category = "com.baidu.searchbox.category.WOOD";
            // The PendingIntent must match the pending alarm's id, action and category for cancel
            // to remove it.
            PendingIntent pendingIntent = DingWidgetManager.createBroadcastPendingIntent(this, appWidgetId, null, "com.baidu.searchbox.action.DING_UPDATE", category);
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

        DingWidgetManager.lockUpdate(this, DingWidgetProvider.class, appWidgetId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DingWidgetManager.unlockUpdate(this, DingWidgetProvider.class, appWidgetId);
    }
    
    /**
     * category must be non-null; any value other than the two named categories logs nothing.
     */
    final void reportCategoryClick(String category) {
        String statisticsCode = null;
        if (category.equals("com.baidu.searchbox.category.TRANSPARENT")) {
            statisticsCode = "011301";
        }else if(category.equals("com.baidu.searchbox.category.WOOD")){
            statisticsCode = "011401";
        }
        if (!TextUtils.isEmpty(statisticsCode)) {
            StatisticsLogger.logEvent(this.getApplicationContext(), statisticsCode);
        }
    }

}
