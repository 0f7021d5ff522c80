/*
 * Drives the search-card home screen widget. It saves each widget's style category, builds
 * RemoteViews from that category's layout, and fills in the current card's title, the card count
 * and click actions for text search, voice search and the title. Lifecycle callbacks and every
 * broadcast other than SEARCH_DING_UPDATE are also passed to one static DingWidgetManager, created
 * on first use with this provider. SEARCH_DING_UPDATE and onUpdate both go through applyCategory,
 * which stores the category and then redraws through refreshWidget. Every path reads the category
 * stored under KEY_SEARCH_DING_CATEGORY.
 */
package com.baidu.searchbox.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.intelligentcard.CardInfo;
import com.baidu.searchbox.intelligentcard.CardManager;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.Map;

public class SearchCardWidgetProvider extends AppWidgetProvider implements
		DingWidgetUpdater {
	private static final boolean DEBUG = SearchBox.DEBUG;
	private static final String TAG = SearchCardWidgetProvider.class.getSimpleName();
	/** Indexes CATEGORIES; the clock widget's package enum does not hold this style. */
	enum CategoryEnum {
		typical
	}

	/**
	 * CATEGORIES and LAYOUTS are parallel: index i of one matches index i of the other, and
	 * CategoryEnum ordinals index both.
	 */
	static final String[] CATEGORIES = {
		"com.baidu.searchbox.category.TYPICAL"
	};
	/**
	 * Two names per category, text then voice, so category i uses entries 2*i and 2*i+1; the
	 * typical category at index 0 uses entries 0 and 1.
	 */
	private static final String[] DING_VIEW_NAMES = {
			"widget_search_ding_txt",
			"widget_search_ding_voice"
	};
	private static final int[] LAYOUTS = {
		R.layout.typical_searchcard_widget_layout
	};

	/**
	 * Static so one helper outlives the separate provider objects the framework creates for each
	 * broadcast; set up by getHelper.
	 */
	private static DingWidgetManager cardHelper = null;

	/**
	 * Falls back to the first layout when nothing matches, including a null category. The loop is
	 * bounded by LAYOUTS.length, so CATEGORIES must be at least as long.
	 */
	static int getLayoutId(String category) {
		int layoutId = LAYOUTS[0];
		for (int i = 0; i < LAYOUTS.length; i++) {
			if (CATEGORIES[i].equals(category)) {
				layoutId = LAYOUTS[i];
				break;
			}
		}
		return layoutId;
	}

	/**
	 * 构建Ding假签的UI
	 *
	 * @param category
	 *            null表示不指定categroy，那么会根据widgetId从SP中恢复
	 */
	static RemoteViews buildRemoteViews(Context context, AppWidgetManager mgr,
			int appWidgetId, String category) {
		// 根据上次保存的状态来配置UI
		if (null == category) {
			// With no category given, the one saved for this widget is read, with CATEGORIES[0]
			// passed as the default.
			category = (String) IoUtils.getWidgetValue(context, appWidgetId,
					"KEY_SEARCH_DING_CATEGORY", CATEGORIES[0]);
		}
		if (DEBUG) {
			Log.d(TAG, "updateAppWidget appWidgetId=" + appWidgetId
					+ " category=" + category);
		}

		int layoutId = getLayoutId(category);
		// Only the layout is chosen here; the caller fills in texts and click actions.
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		return views;
	}

	private DingWidgetManager getHelper(Context context) {
		if (null == cardHelper) {
			cardHelper = new DingWidgetManager(context, this, this);
		}
		return cardHelper;
	}

	/**
	 * For the typical category, false gives widget_search_ding_txt and true gives
	 * widget_search_ding_voice; an unknown category gives null.
	 */
	static String getDingViewId(String category, boolean inputSpeech) {
		for (int i = 0; i < CATEGORIES.length; i++) {
			if (CATEGORIES[i].equals(category)) {
				return inputSpeech ? DING_VIEW_NAMES[2 * i + 1] : DING_VIEW_NAMES[2 * i];
			}
		}
		return null;
	}

	private void applyCategory(Context context, AppWidgetManager appWidgetManager,
							   int appWidgetId, String category) {
		IoUtils.putWidgetValue(context, appWidgetId, "KEY_SEARCH_DING_CATEGORY", category);
		// The statistic flag "6" is written only for the typical category.
		if (category.equals(CATEGORIES[CategoryEnum.typical.ordinal()])) {
			IoUtils.putWidgetValue(context, appWidgetId, "WIDGET_STATISTIC_FLAG", "6");
		}
		// Runs after the category is saved, because refreshWidget reads it back from storage
		// rather than taking it as an argument.
		refreshWidget(context, appWidgetId, null);
		getHelper(context).onUpdate(context, appWidgetManager, appWidgetId);
	}

	@Override
	public String getDingId() {
		return "com.baidu.searchbox.category.SEARCH_DING";
	}

	@Override
	public void refreshWidget(Context context, int widgetId, Map cards) {
		// Id 0 stands for no widget, and a widget with no saved category is left as it is.
		if (widgetId == 0) {
			return;
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		String category = (String) IoUtils.getWidgetValue(context, widgetId,
				"KEY_SEARCH_DING_CATEGORY", "");
		if (TextUtils.isEmpty(category)) {
			return;
		}
		RemoteViews views = buildRemoteViews(context, appWidgetManager, widgetId, category);
		String currDingId = null;
		boolean hasValidCard = false;
		Map<String, CardInfo> cardInfos = null;
		// Card data is loaded only for the typical category; any other category keeps hasValidCard
		// false and shows a count of 0.
		if (category.equals(CATEGORIES[CategoryEnum.typical.ordinal()])) {
			currDingId = getHelper(context).getCurrentDingId(widgetId);
			CardManager cardManager = CardManager.getInstance(context);
			// When the helper tracks no Ding id for this widget, the first card id from
			// CardManager is used.
			if (currDingId == null) {
				currDingId = cardManager.getCardId(0);
			}
			cardInfos = CardManager.getInstance(context).getCardInfos();
			if (cardInfos != null) {
				//从缓存里看是否保存有效的卡背面内容
				hasValidCard = cardManager.hasCardContent(currDingId);
			}
		}
		// hasValidCard can be true only when cardInfos was loaded, so the map lookup below never
		// runs on a null map.
		if(hasValidCard) {
			CardInfo cardInfo = cardInfos.get(currDingId);
			views.setViewVisibility(R.id.search_ding_curr_title, View.VISIBLE);
			views.setTextViewText(R.id.search_ding_curr_title,
					cardInfo.getTitle());
		}
		// The count is the size of the card map, or 0 when no map was loaded.
		views.setTextViewText(R.id.search_ding_card_num, String.valueOf(cardInfos == null ? 0 : cardInfos.size()));
		views.setViewVisibility(R.id.search_ding_card_num, View.VISIBLE);
		// Setup searchYou widget
		views.setOnClickPendingIntent(
				R.id.clock_widget_search_area_input,
				DingWidgetManager.createActivityPendingIntent(context, widgetId,
						SearchActivity.class,
						"com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getDingId(),
						getDingViewId(category, false)));
		views.setOnClickPendingIntent(
				R.id.clock_widget_search_area_speech,
				DingWidgetManager.createActivityPendingIntent(context, widgetId,
						VoiceSearchActivity.class,
						"com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getDingId(),
						getDingViewId(category, true)));
		// Tapping the title broadcasts with the current Ding id, which stays null for a
		// non-typical category.
		views.setOnClickPendingIntent(R.id.search_ding_curr_title,
				DingWidgetManager.createBroadcastPendingIntent(context, widgetId, currDingId,
						"com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getDingId()));
		appWidgetManager.updateAppWidget(widgetId, views);
		if (DEBUG) {
			Log.d(TAG, "updateContentView widgetId=" + widgetId + ", dingId="
					+ currDingId);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		getHelper(context).onDeleted(context, appWidgetIds);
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

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class runs first so standard widget actions reach onUpdate, onDeleted and the
		// other callbacks.
		super.onReceive(context, intent);
		if (DEBUG) {
			Log.d(TAG, getClass().getSimpleName() + " onReceive: action="
					+ intent.getAction());
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		String action = intent.getAction();
		if ("com.baidu.searchbox.action.SEARCH_DING_UPDATE".equals(action)) {
			int awId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			if (awId != 0) {
				// The chosen category travels as the intent's first category. A missing widget id
				// reads as 0, and such a broadcast is dropped.
				String category = intent.getCategories().iterator().next();
				applyCategory(context, appWidgetManager, awId, category);
			}
		} else {
			getHelper(context).onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int awId : appWidgetIds) {
			// A widget with nothing saved gets the typical category, and applyCategory then stores
			// it, so each updated widget ends with a saved category.
			String category = (String) IoUtils.getWidgetValue(context, awId, "KEY_SEARCH_DING_CATEGORY",
					CATEGORIES[CategoryEnum.typical.ordinal()]);
			if (TextUtils.isEmpty(category)) {
				continue;
			}

			applyCategory(context, appWidgetManager, awId, category);
		}
	}

}
