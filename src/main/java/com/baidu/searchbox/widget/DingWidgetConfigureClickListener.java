/*
 * Handles a tap on a category row in the configuration activity. It schedules a DING_UPDATE
 * broadcast for the widget being configured, with the tapped category attached, and reports the
 * click. It then returns a success result and closes the activity. The broadcast fires from an
 * RTC_WAKEUP alarm set to the current time, so it is delivered right away even if the device is
 * asleep.
 */
package com.baidu.searchbox.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The click listener that triggers update for the dingguz card according to
 * the clicked category.
 *
 */
class DingWidgetConfigureClickListener implements AdapterView.OnItemClickListener {
    final DingWidgetConfigure configure;

    DingWidgetConfigureClickListener(DingWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PendingIntent pendingIntent = DingWidgetManager.createBroadcastPendingIntent(configure, configure.appWidgetId, null,
                "com.baidu.searchbox.action.DING_UPDATE", (String) configure.listView.getItemAtPosition(position));
        
        configure.reportCategoryClick((String) configure.listView.getItemAtPosition(position));
        
        AlarmManager alarm = (AlarmManager) configure.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        
        Intent resultValue = new Intent();
        // The widget host expects the configuration result to carry the widget id; RESULT_OK with
        // that id marks the widget as configured.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.appWidgetId);
        configure.setResult(Activity.RESULT_OK, resultValue);
        configure.finish();
    }
}
