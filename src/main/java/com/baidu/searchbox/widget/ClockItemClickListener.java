/*
 * Handles a tap on one category row of the clock widget's configuration list. It schedules an
 * alarm that broadcasts a clock update carrying the chosen category and reports the choice. It
 * then returns the widget id as an OK result and closes the configuring activity, reading the
 * list, widget id and helpers from the ClockWidgetConfigure passed in.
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
 * 当点击了列表中的某一项
 * 1) 更新对应的widget
 * 2) 结束当前activity
 *
 */
class ClockItemClickListener implements AdapterView.OnItemClickListener {
    final ClockWidgetConfigure configure;
    ClockItemClickListener(ClockWidgetConfigure configure) {
        this.configure = configure;
    }
        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                    long id) {
            PendingIntent pendingIntent = DingWidgetManager.createBroadcastPendingIntent(configure, configure.appWidgetId, null,
                    "com.baidu.searchbox.action.CLOCK_UPDATE", (String) configure.listView.getItemAtPosition(position));
            configure.reportCategoryClick((String) configure.listView
                    .getItemAtPosition(position));
            AlarmManager am = (AlarmManager) configure.getSystemService(Context.ALARM_SERVICE);
                    // The alarm time is the current time, so the update broadcast is delivered
                    // right away.
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
            
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    configure.appWidgetId);
            // The result must carry EXTRA_APPWIDGET_ID with RESULT_OK for the host to keep the
            // widget, and it must be set before finish().
            configure.setResult(Activity.RESULT_OK, resultValue);
            configure.finish();
            }
   }
