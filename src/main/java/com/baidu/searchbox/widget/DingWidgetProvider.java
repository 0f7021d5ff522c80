/*
 * Renders a card-carousel home-screen widget in one of two styles, transparent or wood, and stores
 * each widget's style in the per-widget preference "KEY_DING_CATEGORY". onUpdate applies the
 * stored style through applyCategory. A widget with no stored style gets a one-second alarm that
 * sends DING_UPDATE with the wood category, and onReceive turns that broadcast into applyCategory.
 * refreshWidget rebuilds the whole RemoteViews: the layout for the style, the spinner or the
 * refresh button, one dot per card, the card text and three click intents. One static
 * DingWidgetManager is shared by all instances and receives every other broadcast and lifecycle
 * call.
 */
package com.baidu.searchbox.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.searchbox.AutoRefreshSettings;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.intelligentcard.CardInfo;
import com.baidu.searchbox.intelligentcard.CardManager;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Search Ding Widget Provider
 * 应用内小部件，有透明与木质两种类别。
 */
public class DingWidgetProvider extends AppWidgetProvider implements
        DingWidgetUpdater {

    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = DingWidgetProvider.class.getSimpleName();

    /**
     * The declaration order must match CATEGORIES and the three resource arrays, because ordinal()
     * is used as the index into them (transparent is 0, wood is 1).
     */
    public static enum CategoryEnum {
        transparent, wood
    } // 按顺序排列

    /**
     * Entry i of this array pairs with entry i of categoryNames, categoryPictures and
     * categoryLayouts. The lookup methods below depend on that pairing.
     */
    static final String[] CATEGORIES = {
            "com.baidu.searchbox.category.TRANSPARENT", "com.baidu.searchbox.category.WOOD"
    };
    private static final int[] categoryNames = {
            R.string.trans_ding_name, R.string.wood_ding_name
    };
    private static final int[] categoryPictures = {
            R.drawable.trans_ding_picture, R.drawable.wood_ding_picture
    };
    private static final int[] categoryLayouts = {
            R.layout.trans_ding_widget_layout, R.layout.wood_ding_widget_layout
    };
    /**
     * Created on first use with the first context and provider instance passed in, then reused for
     * every later call.
     */
    private static DingWidgetManager helper;

    /**
     * Linear search over CATEGORIES that falls back to index 0. For example, "…category.WOOD"
     * matches i=1 and gives the wood layout, while null or an unknown string gives the transparent
     * layout.
     */
    static int getLayoutForCategory(String category) {
        int id = categoryLayouts[0];
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                id = categoryLayouts[i];
                break;
            }
        }
        return id;
    }

    /**
     * Same lookup as getLayoutForCategory, but over the display-name strings, with the transparent
     * name as the fallback.
     */
    static int getNameForCategory(String category) {
        int id = categoryNames[0];
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                id = categoryNames[i];
                break;
            }
        }
        return id;
    }

    /**
     * Same lookup as getLayoutForCategory, but over the preview drawables, with the transparent
     * picture as the fallback.
     */
    static int getPictureForCategory(String category) {
        int id = categoryPictures[0];
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                id = categoryPictures[i];
                break;
            }
        }
        return id;
    }

    /**
     * A null category means the stored one is read, defaulting to transparent. Only the bare
     * layout is inflated; refreshWidget fills in all content and click handlers.
     */
    static RemoteViews createRemoteViews(Context context,
            AppWidgetManager appWidgetManager, int appWidgetId, String category) {
        String currentCategory = category;
        if (category == null) {
            currentCategory = (String) IoUtils.getPreference(context,
                    appWidgetId, "KEY_DING_CATEGORY",
                    CATEGORIES[0]);
        }
        if (DEBUG) {
            Log.d(TAG, "updateAppWidget appWidgetId=" + appWidgetId
                    + " category=" + currentCategory);
        }
        int layoutResId = getLayoutForCategory(currentCategory);
        RemoteViews views = new RemoteViews(context.getPackageName(),
                layoutResId);

        return views;
    }

    /**
     * The static field is checked, so only the first call constructs a manager.
     */
    private DingWidgetManager getHelper(Context context) {
        if (helper == null) {
            helper = new DingWidgetManager(context, this, this);
        }
        return helper;
    }

    /**
     * 上报小部件pv的删除
     */
    private void reportWidgetsDeleted(Context context, int[] widgetIds) {
        String widgetCategory;
        // Each id's stored category is read with "" as the default. Only the two known styles log
        // a removal event, so ids that never got a style log nothing.
        for (int id : widgetIds) {
            widgetCategory = (String) IoUtils.getPreference(context, id,
                    "KEY_DING_CATEGORY", "");
            if (TextUtils.equals(CATEGORIES[CategoryEnum.transparent
                    .ordinal()], widgetCategory)) {
                StatisticsLogger.logEvent(context, "011302");
            } else if (TextUtils.equals(CATEGORIES[CategoryEnum.wood.ordinal()],
                    widgetCategory)) {
                StatisticsLogger.logEvent(context, "011402");
            }
        }

    }

    /**
     * The category is stored before refreshWidget because refreshWidget returns early when the
     * stored category is empty. The statistic flag is "3" for transparent and "2" for any other
     * value. category must be non-null, since equals() is called on it.
     */
    private void applyCategory(Context context,
            AppWidgetManager appWidgetManager, int appWidgetId, String category) {
        IoUtils.setPreference(context, appWidgetId,
                "KEY_DING_CATEGORY", category);
        refreshWidget(context, appWidgetId, null);
        DingWidgetManager helper = getHelper(context);
        if (category.equals(CATEGORIES[CategoryEnum.transparent.ordinal()])) {
            IoUtils.setPreference(context, appWidgetId,
                    "WIDGET_STATISTIC_FLAG", "3");
        } else {
            IoUtils.setPreference(context, appWidgetId,
                    "WIDGET_STATISTIC_FLAG", "2");
        }
        helper.onUpdate(context, appWidgetManager, appWidgetId);
    }

    /**
     * This string is the category attached to the card-switch, search and refresh intents built in
     * refreshWidget.
     */
    @Override
    public String getDingId() {
        return "com.baidu.searchbox.category.DING";
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        getHelper(context).onDeleted(context, appWidgetIds);
        reportWidgetsDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        getHelper(context).onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        getHelper(context).onEnabled(context);
    }

    /**
     * DING_UPDATE carries the target widget id and takes the style from the intent's first
     * category. The alarm set in onUpdate builds this intent with the wood category. Broadcasts
     * without a valid id are ignored, and all other actions go to the shared manager.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (DEBUG) {
            Log.d(TAG, this.getClass().getSimpleName() + " onReceive: action="
                    + intent.getAction());
        }

        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        if ("com.baidu.searchbox.action.DING_UPDATE"
                .equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                applyCategory(context, appWidgetManager, appWidgetId, intent
                        .getCategories().iterator().next());
            }
        } else {
            getHelper(context).onReceive(context, intent);
        }
    }

    /**
     * A widget whose style is already stored is re-applied directly. A widget without one, unless
     * the manager reports it update-locked, gets an RTC_WAKEUP alarm about 1000 ms ahead that
     * delivers DING_UPDATE with the wood category. The widget is therefore drawn only after that
     * broadcast arrives.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            String category = (String) IoUtils.getPreference(context,
                    appWidgetId, "KEY_DING_CATEGORY", "");

            if (!TextUtils.isEmpty(category)) {
                applyCategory(context, appWidgetManager, appWidgetId, category);
            } else {
                if (!DingWidgetManager.isUpdateLocked(context,
                        DingWidgetProvider.class, appWidgetId)) {
                    PendingIntent pendingIntent = DingWidgetManager
                            .createBroadcastPendingIntent(context,
                                    appWidgetId,
                                    null,
                                    "com.baidu.searchbox.action.DING_UPDATE",
                                    "com.baidu.searchbox.category.WOOD");
                    AlarmManager am = (AlarmManager) context
                            .getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                            + DateUtils.SECOND_IN_MILLIS, pendingIntent);
                }
            }
        }
    }

    /**
     * 刷新拨号widget。
     * 
     * @param extra
     *            需要更新的额外信息，用于声明本次刷新是否为自动刷新。
     */
    @Override
    public void refreshWidget(Context context, int appWidgetId,
            Map extra) {
        // Invalid ids are skipped. A widget whose style has not been stored yet is left undrawn,
        // because its style is only known after applyCategory.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        String category = (String) IoUtils.getPreference(context, appWidgetId,
                "KEY_DING_CATEGORY", "");
        if (TextUtils.isEmpty(category)) {
            return;
        }
        RemoteViews views = createRemoteViews(context, appWidgetManager,
                appWidgetId, category);

        int dotId;
        int dotCurrentId;
        int rotateLayoutId;
        String widgetTriggerKey;

        // Selects the style-specific dots, rotating layout and search trigger key. Any value other
        // than the transparent category uses the wood set.
        if (category.equals(DingWidgetProvider.CATEGORIES[DingWidgetProvider.CategoryEnum.transparent
                .ordinal()])) {
            widgetTriggerKey = "widget_trans_txt";
            dotId = R.drawable.widget_ding1_dot;
            dotCurrentId = R.drawable.widget_ding1_dot_current;
            rotateLayoutId = R.layout.trans_ding_rotate_imageview;
        } else {
            widgetTriggerKey = "widget_wood_txt";
            dotId = R.drawable.widget_ding2_dot;
            dotCurrentId = R.drawable.widget_ding2_dot_current;
            rotateLayoutId = R.layout.wood_ding_rotate_imageview;
        }

        // A null extra, or an action other than WIDGET_ALARM or WIDGET_REFRESH, counts as a plain
        // redraw. Either branch clears rotate_parent first, so at most one rotating view is added.
        String action = null;
        if (null != extra) {
            action = (String) extra.get("KEY_WIDGET_DING_ACTION");
        }
        if ("com.baidu.searchbox.action.WIDGET_ALARM".equals(action)
                || "com.baidu.searchbox.action.WIDGET_REFRESH".equals(action)) {
            views.setViewVisibility(R.id.rotate_parent, View.VISIBLE);
            views.removeAllViews(R.id.rotate_parent);
            RemoteViews rotateView = new RemoteViews(context.getPackageName(),
                    rotateLayoutId);
            views.addView(R.id.rotate_parent, rotateView);
            views.setViewVisibility(R.id.btn_widget_refresh, View.GONE);
        } else {
            views.removeAllViews(R.id.rotate_parent);
            // 非刷新时隐藏旋转view，显示刷新图标
            views.setViewVisibility(R.id.rotate_parent, View.GONE);
            views.setViewVisibility(R.id.btn_widget_refresh, View.VISIBLE);
        }

        // With no current card from the manager, the first card in CardManager is shown.
        String id = getHelper(context).getCurrentDingId(appWidgetId);

        CardManager cm = CardManager.getInstance(context);

        if (id == null) {
            id = cm.getCardIdAt(0);
        }

        HashMap<String, CardInfo> cards = CardManager.getInstance(context)
                .getCards();

        boolean isTitleEmpty = false;
        // With no card map, no dots or text are set and isTitleEmpty stays false for
        // applyLoadingState.
        if (cards != null) {
            int index = CardManager.getInstance(context).getCardIndex(id);
            CardInfo cardInfo = cards.get(id);

            int cardCount = cards.size();

            // The first cardCount slots are shown, and the slot equal to the current card's index
            // gets the highlighted dot. For example, with 3 cards, 5 slots and index 1: slots 0
            // and 2 get plain dots, slot 1 gets the current dot, and slots 3 and 4 are hidden.
            // Cards beyond the slot count get no dot.
            for (int j = 0; j < DingWidgetManager.IMAGE_IDS.length; j++) {
                if (j < cardCount) {
                    views.setViewVisibility(DingWidgetManager.IMAGE_IDS[j],
                            View.VISIBLE);
                    if (j == index) {
                        views.setImageViewResource(
                                DingWidgetManager.IMAGE_IDS[index],
                                dotCurrentId);
                    } else {
                        views.setImageViewResource(
                                DingWidgetManager.IMAGE_IDS[j],
                                dotId);
                    }
                } else {
                    // 隐藏多余的
                    views.setViewVisibility(DingWidgetManager.IMAGE_IDS[j],
                            View.GONE);
                }
            }

            String nullStr = context.getResources()
                    .getText(R.string.ding_main_content_null).toString();
            boolean isOnline = cm.isCardAvailable(id);
            CardManager.getInstance(context);

            // A placeholder card replaces missing data, or an unavailable card when auto-refresh
            // is off. Its title is the "no content" string, so isTitleEmpty is false unless that
            // string is empty.
            if (cardInfo == null || (!isOnline && !AutoRefreshSettings.getInstance(
                    context).shouldAutoRefresh())) {
                // 还未获取到数据且自动刷新开关关闭时，显示无内容提示
                cardInfo = new CardInfo();
                cardInfo.setTitle(nullStr);
                cardInfo.setMainContent("");
                cardInfo.setDescription("");
                cardInfo.setTime("");
            }

            views.setTextViewText(R.id.widget_title, cardInfo.getTitle());
            isTitleEmpty = TextUtils.isEmpty(cardInfo.getTitle());
            views.setTextViewText(R.id.widget_main_content,
                    cardInfo.getMainContent());
            views.setTextViewText(R.id.widget_description,
                    cardInfo.getDescription());
            views.setTextViewText(R.id.widget_time, cardInfo.getTime());
        }

        DingWidgetManager.applyLoadingState(context, appWidgetId, views,
                isTitleEmpty);

        // 切换拨号个体
        PendingIntent pendingIntent = DingWidgetManager.createBroadcastPendingIntent(
                context,
                appWidgetId,
                id,
                "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER",
                getDingId());
        views.setOnClickPendingIntent(R.id.widget_ding_layout, pendingIntent);
        // 启动搜索
        PendingIntent searchPendingIntent = DingWidgetManager.createActivityPendingIntent(context,
                appWidgetId, SearchActivity.class,
                "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER",
                getDingId(),
                widgetTriggerKey);
        views.setOnClickPendingIntent(R.id.btn_search, searchPendingIntent);

        // 手动点击刷新
        PendingIntent refreshPendingIntent = DingWidgetManager.createBroadcastPendingIntent(
                context,
                appWidgetId,
                null,
                "com.baidu.searchbox.action.WIDGET_REFRESH",
                getDingId());
        views.setOnClickPendingIntent(R.id.btn_widget_refresh, refreshPendingIntent);

        // Pushes the fully rebuilt view for this one widget id.
        appWidgetManager.updateAppWidget(appWidgetId, views);
        if (DEBUG) {
            Log.d(TAG, "updateContentView widgetId=" + appWidgetId);
        }
    }
}
