/*
 * Lets the user pick a clock style for a newly placed widget: onCreate reads the widget id from
 * the launching intent and wires a list to its adapter and click listener. For a valid id, it
 * cancels the pending CLOCK_UPDATE alarm that would otherwise apply the default style. It also
 * locks provider updates for that id, and onDestroy releases the lock with the same field.
 * reportCategoryClick turns the chosen category into a statistics event.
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

public class ClockWidgetConfigure extends Activity {
    private static final String TAG = ClockWidgetConfigure.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;
    
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no widget id extra.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;  
    ListView listView;
    private ListAdapter adapter = new ClockWidgetAdapter(this);
    private AdapterView.OnItemClickListener itemClickListener = new ClockItemClickListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Under the app widget convention, leaving the screen without a later RESULT_OK makes the
        // host discard the widget.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.clock_widget_configure);
        listView = (ListView) findViewById(R.id.clock_widget_configure_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not end onCreate, so the lock below still runs with the invalid id,
            // and onDestroy unlocks that same id.
            finish();
        }else{
            int categoryIndex = ClockWidgetProvider.getSavedCategoryIndex(this);
            String category = ClockWidgetProvider.CATEGORIES[categoryIndex];
            // Built from the same id, action and saved default category that
            // ClockWidgetProvider.onUpdate uses for its one-second alarm, so cancel finds that
            // alarm while the user is still choosing.
            PendingIntent pendingIntent = DingWidgetManager.createBroadcastPendingIntent(this, appWidgetId, null, "com.baidu.searchbox.action.CLOCK_UPDATE", category);
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

        DingWidgetManager.lockUpdate(this, ClockWidgetProvider.class, appWidgetId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DingWidgetManager.unlockUpdate(this, ClockWidgetProvider.class, appWidgetId);
    }
    
    /**
     * category must be non-null; only the first two CATEGORIES entries map to a code, and any
     * other value logs nothing.
     */
    final void reportCategoryClick(String category) {
        String statisticsCode = null;
        if (category.equals(ClockWidgetProvider.CATEGORIES[0])) {
            statisticsCode = "011501";
        } else if (category.equals(ClockWidgetProvider.CATEGORIES[1])) {
            statisticsCode = "011601";
        }
        if (!TextUtils.isEmpty(statisticsCode)) {
            StatisticsLogger.logEvent(this.getApplicationContext(), statisticsCode);
        }
    }
}
