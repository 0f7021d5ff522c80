/*
 * Holds the logic shared by the subscription-card widget providers. Each provider forwards its
 * lifecycle calls and broadcasts here, and the manager decides whether to redraw widgets, request
 * fresh data from a service, or mark the refresh alarm as stopped. In onReceive, the refresh
 * actions set a per-widget KEY_WIDGET_REFRESH flag, redraw through the DingWidgetUpdater callback,
 * and call requestDingData. requestDingData either starts the service or hands a failure code to
 * DingWidgetHandler, and a SERVICE_MSG broadcast hands a result code the same way; the handler
 * clears the flag and redraws. State for each provider lives in the default SharedPreferences
 * under keys that end with the provider's class name, and static helpers build the widget intents
 * and keep a per-widget update lock.
 */
package com.baidu.searchbox.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.searchbox.AutoRefreshSettings;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.intelligentcard.CardInfo;
import com.baidu.searchbox.intelligentcard.CardManager;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The common logic class of different dingguz applications' widget.
 *
 */
public final class DingWidgetManager {
    static final String TAG = DingWidgetManager.class.getSimpleName();
    static final boolean DEBUG = SearchBox.DEBUG;
    
    /**
     * View ids of ten image slots in the widget layout, in order from index 0 to 9.
     */
    static final int[] IMAGE_IDS = {
        R.id.img0,
        R.id.img1,
        R.id.img2,
        R.id.img3,
        R.id.img4,
        R.id.img5,
        R.id.img6,
        R.id.img7,
        R.id.img8,
        R.id.img9,
    };
    
    /**
     * Its handleMessage is called directly, not through the message queue, so results are handled
     * at once on the calling thread.
     */
    private Handler handler;
    /**
     * Instance state: a manager created later starts false and registers the screen receiver again
     * on its first broadcast.
     */
    private boolean receiverRegistered;
    /**
     * Set by beginBatch and cleared by endBatch.
     */
    private boolean commitPending;
    
    Context context;
    /**
     * Hook supplied by the provider; it redraws a widget and names the category put on service
     * intents.
     */
    DingWidgetUpdater callback;
    private AppWidgetProvider provider;
    
    public DingWidgetManager(Context context, AppWidgetProvider provider, DingWidgetUpdater callback) {
        this.handler = new DingWidgetHandler(this);
        this.context = context;
        this.provider = provider;
        this.callback = callback;
    }
    
    /**
     * Appends the provider's simple class name, so providers sharing the default preferences keep
     * separate values; for example, KEY_ALARM_RUNNING with a provider class CardProvider gives
     * KEY_ALARM_RUNNINGCardProvider.
     */
    private String prefixedKey(String key) {
        return key + provider.getClass().getSimpleName();
    }
    
    /**
     * The key is the prefixed key followed by the widget id, e.g. KEY_CUR_DING_ID_CardProvider7
     * for widget 7; returns null when nothing is stored.
     */
    public String getCurrentDingId(int widgetId) {
        return getPreferences().getString(prefixedKey("KEY_CUR_DING_ID_") + widgetId, null);
    }
    
    public boolean isNetworkAvailable() {
        // Null info, from no active network or no connectivity service, counts as unavailable.
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
    
    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : connectivityManager
                .getActiveNetworkInfo();
    }
    
    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
    
    
    public void onEnabled(Context context) {
        setAlive(true);
    }
    
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        if (DEBUG) Log.d(TAG, "onUpdate");

    }
    
    public void onReceive(Context context, Intent intent) {
        // On the first broadcast this manager sees, it registers the provider for screen-off and
        // user-present; screen-off is only delivered to receivers registered at runtime. The same
        // step marks the alarm running and treats the screen as on.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            // A receiver's own context may not register receivers, so the application context is
            // used.
            context.getApplicationContext().registerReceiver(provider, intentFilter);
            receiverRegistered = true;
            
            setAlarmRunning(true);
            onScreenStateChanged(true);
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, provider.getClass());
        int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);
        // INVALID_APPWIDGET_ID when the intent has no widget id; that value then flows into the
        // per-widget flag and the redraw.
        final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        if (DEBUG) Log.d(TAG, provider.getClass().getSimpleName() + " onReceive: action=" + intent
                .getAction() + ", widgetId=" + widgetId);

        // The action is used without a null check, so every intent routed here needs one.
        String intentAction = intent.getAction();
        Map<String, String> keyValuePairs = new HashMap<String, String>();
        // The triggering action reaches refreshWidget under KEY_WIDGET_DING_ACTION, so the updater
        // can tell which broadcast caused the redraw.
        keyValuePairs.put("KEY_WIDGET_DING_ACTION", intentAction);
        // Manual refresh: the flag is set before the redraw so the loading text shows, then a
        // static request is made and the click is counted by category.
        if (intentAction.equals("com.baidu.searchbox.action.WIDGET_REFRESH")) {
            IoUtils.putWidgetValue(context, widgetId, "KEY_WIDGET_REFRESH", true);
            callback.refreshWidget(context, widgetId, keyValuePairs);
          requestDingData(true, widgetId);
          reportCategoryStatistics(context, intent);
        } else if (intentAction.equals("com.baidu.searchbox.action.START_ALARM")) {
            setAlarmRunning(true);
            boolean alive = isAlive();
            if (DEBUG) Log.d(TAG, "isAlive=" + alive);
            if (alive && appWidgetIds != null) {
                beginBatch();
                for (int appWidgetId : appWidgetIds) {
                    callback.refreshWidget(context, appWidgetId, keyValuePairs);
                }
                endBatch();
            }
        } else if (intentAction.equals("com.baidu.searchbox.action.CANCEL_ALARM")) {
            // Only the stored flag changes here; no AlarmManager call is made.
            setAlarmRunning(false);
        } else if (intentAction.equals("com.baidu.searchbox.action.WIDGET_ALARM")) {
            // Periodic refresh runs only while auto-refresh is allowed, and requests non-static
            // data; otherwise a CANCEL_ALARM broadcast is sent instead.
            if (AutoRefreshSettings.getInstance(context).shouldAutoRefresh()) {
              IoUtils.putWidgetValue(context, widgetId, "KEY_WIDGET_REFRESH", true);
              callback.refreshWidget(context, widgetId, keyValuePairs);
              requestDingData(false, widgetId);
            } else {
              context.sendBroadcast(new Intent("com.baidu.searchbox.action.CANCEL_ALARM"));
            }
        } else if (intentAction.equals(Intent.ACTION_SCREEN_OFF)) {
            onScreenStateChanged(false);
        } else if (intentAction.equals(Intent.ACTION_USER_PRESENT)) {
            if (DEBUG) Log.d(TAG, "ACTION_USER_PRESENT");
            onScreenStateChanged(true);
            if (DEBUG) Log.d(TAG, "isAlarmRunning=" + isAlarmRunning() + ", isAlive=" + isAlive());
            // After unlock, widgets are redrawn only while the alarm flag is set and at least one
            // widget of this provider exists.
            if (isAlarmRunning() && isAlive() && appWidgetIds != null) {
                for (int appWidgetId : appWidgetIds) {
                    callback.refreshWidget(context, appWidgetId, keyValuePairs);
                }
            }
        } else if(intentAction.equals("com.baidu.searchbox.action.SERVICE_MSG")){
            // SERVICE_MSG: EXTRA_QUERY_RESULT becomes the message code, the widget id goes in arg1
            // and the current card in obj, and the handler runs at once.
            CardInfo card = CardManager.getInstance(context).getCurrentCard();
            Message sendMsg = handler.obtainMessage();
            sendMsg.what = intent.getIntExtra("EXTRA_QUERY_RESULT", 0);
            sendMsg.arg1 = widgetId;
            sendMsg.obj = card;
            handler.handleMessage(sendMsg);
        }
    }


    public void onDeleted(Context context, int[] appWidgetIds) {
    }
    
    public void onDisabled(Context context) {
        setAlive(false);
        
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, provider.getClass());
        int[] widgetIds = widgetManager.getAppWidgetIds(componentName); // recent allocated ids for alive components

    }
    
    /**
     * commit writes synchronously, so isAlarmRunning sees the new value right after this returns.
     */
    public void setAlarmRunning(boolean alarmRunning) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(prefixedKey("KEY_ALARM_RUNNING"), alarmRunning);
        editor.commit();
    }
    
    
    public boolean isAlarmRunning() {
        return getPreferences().getBoolean(prefixedKey("KEY_ALARM_RUNNING"), false);
    }
    
    public void setAlive(boolean alive) {
    }
    
    /**
     * True when AppWidgetManager lists at least one id for this provider; in debug builds the ids
     * are logged, e.g. "alive widgets: {3, 7, }".
     */
    public boolean isAlive() {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, provider.getClass());
        int[] widgetIds = widgetManager.getAppWidgetIds(componentName); // recent allocated ids for alive components
        if (widgetIds != null && widgetIds.length > 0) {
            if (DEBUG) {
                StringBuilder builder = new StringBuilder("{");
                for (int appWidgetId : widgetIds) {
                    builder.append(appWidgetId).append(", ");
                }
                builder.append("}");
                Log.d(TAG, "alive widgets: " + builder.toString());
            }
            
            return true;
        } else {
            return false;
        }
    }
    
    public void onScreenStateChanged(boolean screenOn) {

    }
    
    public void beginBatch() {
          commitPending = true;
    }
    
    /**
     * If beginBatch ran since the last endBatch, commits an editor taken from the default
     * preferences; the flag is cleared either way.
     */
    public void endBatch() {
          if (commitPending) {
              getEditor().commit();
          }
          commitPending = false;
    }
    
    /**
     * requestDingData calls this and skips the service request while the screen is off.
     */
    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }
    /**
     * Construct a PendingIntent that will lead to a caller of the ding card.
     * @param context The context.
     * @param appWidgetId The widget ID.
     * @param clsQueryResultActivity Callee of the ding card.
     * @param extraKey Action of the intent, may be null.
     * @param dingId Category added to the intent.
     * @param searchSource Search source sent along with the intent.
     * @return PendingIntent to launch the callee.
     */
    public static PendingIntent createActivityPendingIntent(
            Context context, int appWidgetId,
            Class clsQueryResultActivity, String extraKey, String dingId,
            String searchSource) {
        // Wraps the single dingId in a one-element set, so the result is the same as calling the
        // set-based method directly.
        Set<String> categories = new HashSet<String>();
        categories.add(dingId);
        return createActivityPendingIntentWithCategories(context, appWidgetId,
                clsQueryResultActivity, extraKey, categories,
                searchSource);
    }
    
    public static PendingIntent createActivityPendingIntentWithCategories(
        Context context, int appWidgetId,
        Class clsQueryResultActivity, String extraKey, Set<String> dingIds,
        String searchSource) {
        Intent intent = new Intent();
        // With a null class, the intent has no component and is resolved by action, category and
        // package alone.
        if (clsQueryResultActivity != null) {
            intent.setClass(context, clsQueryResultActivity);
        }
        intent.setPackage(context.getPackageName());
        if (extraKey != null) {
            intent.setAction(extraKey);
        }
        for (String dingId : dingIds) {
            intent.addCategory(dingId);
        }
        intent.setData(Uri.parse("widgetid://" + appWidgetId));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("search_source", searchSource);
        // Lets the intent reach the app even while it is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Construct a PendingIntent that will trigger a broadcast for the ding card.
     * @param context The context.
     * @param appWidgetId The widget ID.
     * @param dingId The ding ID.
     * @param pseudo Action of the intent.
     * @param categoryName Category added to the intent.
     * @return PendingIntent that will trigger a broadcast.
     */
    public static PendingIntent createBroadcastPendingIntent(Context context, int appWidgetId,
             String dingId, String pseudo, String categoryName) {
        Set<String> categories = new HashSet<String>();
        categories.add(categoryName);
        return createBroadcastPendingIntentWithCategories(context, appWidgetId, dingId, pseudo, categories);
    }
    
    public static PendingIntent createBroadcastPendingIntentWithCategories(Context context, int appWidgetId,
            String dingId, String pseudo, Set<String> categories) {
        Intent intent = createIntentWithCategories(context, appWidgetId, dingId, pseudo, categories);
        // Flags of 0 reuse an existing matching PendingIntent with its original extras left
        // unchanged.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
    
    
    public static void applyLoadingState(Context context, int widgetId, RemoteViews views, boolean loading) {
        // Loading mode hides the normal text area and shows the placeholder area; its text depends
        // on whether this widget's refresh flag is set.
        if (loading) {
              views.setViewVisibility(R.id.widget_text_area, View.INVISIBLE);
              views.setViewVisibility(R.id.widget_orginal_text_area, View.VISIBLE);
              // The flag is true between a refresh request in onReceive and DingWidgetHandler
              // clearing it, so the placeholder reads as loading only during that span.
              if ((Boolean) IoUtils.getWidgetValue(context, widgetId, "KEY_WIDGET_REFRESH", false)) {
                    views.setTextViewText(R.id.widget_main_content_orginal,
                            context.getString(R.string.dataLoading));
                    views.setTextViewText(R.id.widget_description_orginal,
                            context.getString(R.string.dataLoadingDescription));
              } else {
                    views.setTextViewText(R.id.widget_main_content_orginal,
                            context.getString(R.string.widget_ding_text_main_orginal));
                    views.setTextViewText(R.id.widget_description_orginal,
                            context.getString(R.string.widget_ding_text_description_orginal));
              }
        } else {
              views.setViewVisibility(R.id.widget_text_area, View.VISIBLE);
              views.setViewVisibility(R.id.widget_orginal_text_area, View.INVISIBLE);
        }
  }

    /**
     * Retrieve update-locked state for a widget.
     * @param context The context.
     * @param widgetClass Widget provider class.
     * @param appWidgetId The widget ID.
     * @return True if the widget is update-locked.
     */
    public static boolean isUpdateLocked(Context context, Class widgetClass, int appWidgetId) {
        // Widget id 0 (INVALID_APPWIDGET_ID) is never locked. The key is "UPDATE_LOCK_" + class
        // simple name + id, e.g. UPDATE_LOCK_CardProvider7, in the application's default
        // preferences.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return false;
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean("UPDATE_LOCK_" + widgetClass.getSimpleName() + appWidgetId, false);
    }
    
    /**
     * Lock updates for a widget.
     * @param context The context.
     * @param widgetClass Widget provider class.
     * @param appWidgetId The widget ID.
     */
    public static void lockUpdate(Context context, Class widgetClass, int appWidgetId) {
        // Same key as isUpdateLocked; invalid ids are ignored, and commit writes synchronously.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .edit();
        editor.putBoolean("UPDATE_LOCK_" + widgetClass.getSimpleName() + appWidgetId, true);
        editor.commit();
    }
    
    /**
     * Remove update lock for a widget, enabling updates again.
     * @param context The context.
     * @param widgetClass Widget provider class.
     * @param appWidgetId The widget ID.
     */
    public static void unlockUpdate(Context context, Class widgetClass, int appWidgetId) {
        // Stores false instead of removing the key; isUpdateLocked reads both the same way.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .edit();
        editor.putBoolean("UPDATE_LOCK_" + widgetClass.getSimpleName() + appWidgetId, false);
        editor.commit();
    }
    
    /**
     * Construct a new Intent for the ding card.
     * @param context The context.
     * @param appWidgetId The widget ID.
     * @param dingId The ding ID, may be null.
     * @param pseudo Action of the intent.
     * @param categoryName Category added to the intent.
     * @return The intent.
     */
    public static Intent createIntent(Context context, int appWidgetId,
             String dingId, String pseudo, String categoryName) {
        Set<String> categories = new HashSet<String>();
        categories.add(categoryName);
        return createIntentWithCategories(context, appWidgetId, dingId, pseudo,
                categories);
    }

  public static Intent createIntentWithCategories(Context context, int appWidgetId,
        String dingId, String pseudo, Set<String> categories) {
      // pseudo becomes the intent action.
      Intent intent = new Intent(pseudo);
      intent.setPackage(context.getPackageName());
      for (String category : categories) {
            intent.addCategory(category);
      }
      String data = "widgetid://" + appWidgetId;
      if (dingId != null) {
        data += "/" + dingId;
      }
      intent.setData(Uri.parse(data));
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      if (dingId != null) {
        intent.putExtra("KEY_WIDGET_DING_ID", dingId);
      }
      intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
      return intent;
    }
    
  /**
    * 请求订阅数据，发起Service请求
    * @param isStatic
 *            是静态display还是动态display，以选择合适的消息方式
    * @param appWidgetId
 *            请求Ding数据的小任件的id
    */
  public void requestDingData(boolean isStatic, int appWidgetId) {
      // With no current card, nothing is requested and no handler message is made, so the refresh
      // flag keeps its current value.
      CardInfo card = CardManager.getInstance(context).getCurrentCard();
      if (card != null) {
            // Screen off: code 18 is handled at once, which clears the flag and redraws without
            // contacting the service.
            if (!isScreenOn()) {// 屏幕灭的情况不请求数据
                Log.d(TAG, "=========widget ding lcd off");
                // 18: request cancelled
                Message cancelMsg = handler.obtainMessage(18);
                cancelMsg.arg1 = appWidgetId;
                handler.handleMessage(cancelMsg);
          } else if (!isNetworkAvailable()) {
                Log.d(TAG, "net work error");
                // 15: data request failed
                Message errorMsg = handler.obtainMessage(15);
                errorMsg.arg1 = appWidgetId;
                handler.handleMessage(errorMsg);
          } else {
              // The service intent has action DING_SERVICE, the updater's category and no ding id
              // in its data; the card's own ding id travels in EXTRA_DING_ID.
              Intent intent = createIntent(context, appWidgetId, null,
                    "com.baidu.searchbox.action.DING_SERVICE", callback.getDingId());
                intent.putExtra("EXTRA_DING_ID", card.getDingId());
                intent.putExtra("EXTRA_IS_STATIC_REFRESH", isStatic);
                // Per-widget statistics flag read from IoUtils storage; it is null when none was
                // saved.
                intent.putExtra("EXTRA_WIDGET_ID_FLAG",
                        (String) IoUtils.getWidgetValue(context, appWidgetId, "WIDGET_STATISTIC_FLAG", null));
                context.startService(intent);
          }
      }
    }

  private void reportCategoryStatistics(Context context, Intent intent) {
      String category = IoUtils.getCategory(context, intent);
      // Nothing is logged for a null or empty category; two known categories map to fixed click
      // ids, and any other category logs with a null id.
      if (!TextUtils.isEmpty(category)) {
            String clickid = null;
            if (category.equals("com.baidu.searchbox.category.TRANSPARENT")) {
                clickid = "011303";
          } else if (category.equals("com.baidu.searchbox.category.WOOD")) {
                clickid = "011403";
          }
            StatisticsLogger.logClick(context, clickid);
      }
    }

}
