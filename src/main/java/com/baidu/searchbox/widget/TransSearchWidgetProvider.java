/*
 * Drives the transparent search-box home screen widget, built on the same pattern as the plain
 * search widget but with its own layout, category, search_source values and event ids. Each update
 * inflates the trans_search_widget layout and binds the search-area tap to a TimeWidgetManager
 * broadcast. It binds the text box and voice button to SearchActivity and VoiceSearchActivity
 * tagged with TRANS_SEARCH and the widget id. The add event is then logged once per widget id,
 * guarded by a flag in the default shared preferences that is removed on deletion.
 */
package com.baidu.searchbox.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

public class TransSearchWidgetProvider extends AppWidgetProvider {
	private static final boolean DEBUG = SearchBox.DEBUG;
	 
	private void setupWidget(Context context,
			AppWidgetManager appWidgetManager, RemoteViews views, int appWidgetId) {
		if (DEBUG) {
			Log.d("TransSearchWidgetProvider", "setupSearchWidget()");
		}
		//搜索栏目的PendingIntent
        PendingIntent searchIntent = PendingIntent.getBroadcast(context, 0, TimeWidgetManager
                .createIntent(context, appWidgetId,
                        "com.baidu.searchbox.intent.action.BOX_CATAGORY_SEARCH",
                        "com.baidu.searchbox.category.TRANS_SEARCH"),
                0);
        views.setOnClickPendingIntent(R.id.widget_gosearch, searchIntent);
        //点击搜索框的PendingIntent
        Intent textInputIntent = new Intent(context, SearchActivity.class);
        textInputIntent.setAction("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER");
        textInputIntent.putExtra("search_source", "widget_transbox_txt");
        textInputIntent.addCategory("com.baidu.searchbox.category.TRANS_SEARCH");
        textInputIntent.putExtra("appWidgetId", appWidgetId);

        // Using the widget id as request code keeps one PendingIntent per widget. Otherwise
        // widgets with equal intents would share one PendingIntent, and every tap would carry the
        // first widget's appWidgetId.
        PendingIntent textInputPI = PendingIntent.getActivity(context, appWidgetId, textInputIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_textinput, textInputPI);
        //点击语音按钮的PendingIntent
        Intent voiceSearchIntent = new Intent(context, VoiceSearchActivity.class);
        voiceSearchIntent.setAction("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER");
        voiceSearchIntent.putExtra("search_source", "widget_transbox_voice");
        voiceSearchIntent.addCategory("com.baidu.searchbox.category.TRANS_SEARCH");
        voiceSearchIntent.putExtra("appWidgetId", appWidgetId);

        PendingIntent voicePI = PendingIntent.getActivity(context, appWidgetId, voiceSearchIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_voice_btn, voicePI);
    }

    private void reportWidgetAdded(Context context, int[] widgetIds) {
        String flagPrefix = "statistic_add_trans_search_widget_";

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        for (int id : widgetIds) {
            // Missing flags read as true, so 013101 fires on an id's first update only; the false
            // written here blocks every later one.
            if (prefs.getBoolean(flagPrefix + id, true)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(flagPrefix + id, false);
                editor.commit();
                StatisticsLogger.logEvent(context, "013101");
            }
        }
    }

    private void reportWidgetRemoved(Context context, int[] widgetIds) {
        String flagPrefix = "statistic_add_trans_search_widget_";

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        for (int id : widgetIds) {
            // The flag is dropped so a returning id counts as new. 013102 is logged for each
            // deleted id, even one with no stored flag.
            if (prefs.contains(flagPrefix + id)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(flagPrefix + id);
                editor.commit();
            }

            StatisticsLogger.logEvent(context, "013102");
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        reportWidgetRemoved(context, appWidgetIds);

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	
        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // A fresh RemoteViews is built for each widget, because setupWidget binds intents
            // carrying that widget's own id.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.trans_search_widget);
            setupWidget(context, appWidgetManager, views, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        reportWidgetAdded(context, appWidgetIds);
    }
}
