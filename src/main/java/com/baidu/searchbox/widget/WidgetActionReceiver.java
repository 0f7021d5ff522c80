/*
 * Turns widget click broadcasts into activity launches and statistics events. onReceive picks a
 * builder by action, may report an event, and starts the intent if one was built. Voice, category
 * and input search open fixed activities. FROM_WIDGET_PROVIDER opens the card center and
 * WIDGET_SEARCH opens SearchActivity, both copying the incoming categories, data and extras.
 * STATISTIC only logs the event id found in its ubId extra, and any other action does nothing.
 */
package com.baidu.searchbox.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.intelligentcard.CardCenterActivity;
import com.baidu.searchbox.intelligentcard.CardInfo;
import com.baidu.searchbox.intelligentcard.CardManager;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;

import java.util.Set;

public class WidgetActionReceiver extends BroadcastReceiver {
    private Intent createVoiceSearchIntent(Context context) {
        Intent myIntent = new Intent(context, VoiceSearchActivity.class);
        myIntent.setPackage(context.getPackageName());
        myIntent.setAction("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER");
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
        // context, not from an activity.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return myIntent;
    }

    private Intent createCardCenterIntent(Context context, Intent intent) {
        Intent myIntent = new Intent();

        myIntent.setClassName(context.getPackageName(), CardCenterActivity.class.getName());
        // The card center gets the current card's id only when CardManager has a current card.
        CardInfo card = CardManager.getInstance(context).getCurrentCard();
        if (null != card) {
            myIntent.putExtra("card_id", card.getId());
        }
        // Categories and data are copied only when present, so an intent without them gives a
        // card-center intent without them.
        Set<String> categories = intent.getCategories();
        if (null != categories) {
            for (String category : categories) {
                myIntent.addCategory(category);
            }
        }
        if (null != intent.getData()) {
            myIntent.setData(intent.getData());
        }
        myIntent.putExtras(intent.getExtras());
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return myIntent;
    }

    private Intent createMainIntent(Context context) {
        Intent myIntent = new Intent(context, MainActivity.class);
        myIntent.setPackage(context.getPackageName());
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return myIntent;
    }

    private Intent createSearchIntent(Context context, Intent intent) {
        Intent myIntent = new Intent(context, SearchActivity.class);
        myIntent.setPackage(context.getPackageName());
        Set<String> categories = intent.getCategories();
        if (null != categories) {
            for (String category : categories) {
                myIntent.addCategory(category);
            }
        }
        if (null != intent.getData()) {
            myIntent.setData(intent.getData());
        }
        myIntent.putExtras(intent.getExtras());
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return myIntent;
    }

    private void reportCategorySearch(Context context, Intent intent) {
        Set<String> categories = intent.getCategories();
        if (categories != null && categories.size() > 0) {
            // The category to report comes from IoUtils reading the intent; the intent's own
            // category set only has to be non-empty.
            String category = IoUtils.getWidgetCategory(context, intent);
            if (!TextUtils.isEmpty(category)) {
                String ubcFlag = null;
                // Each known style maps to one event id, e.g. DIGITAL gives 011608. An unmatched
                // category leaves ubcFlag null, and then nothing is logged.
                if (category.equals("com.baidu.searchbox.category.DIGITAL")) {
                    ubcFlag = "011608";
                } else if (category.equals("com.baidu.searchbox.category.ANALOG")) {
                    ubcFlag = "011510";
                } else if (category.equals("com.baidu.searchbox.category.Search")) {
                    ubcFlag = "011203";
                } else if (category.equals("com.baidu.searchbox.category.TRANS_SEARCH")) {
                    ubcFlag = "013103";
                } else if (category.equals("com.baidu.searchbox.category.QSearch")) {
                    ubcFlag = "012405";
                }

                if (!TextUtils.isEmpty(ubcFlag)) {
                    StatisticsLogger statisticsLoggerUbc = StatisticsLogger.getInstance(context);
                    statisticsLoggerUbc.addEvent(statisticsLoggerUbc.buildEvent(ubcFlag));
                }
            }
        }
    }
    
    private void reportFromWidget(Context context, Intent intent) {
        // Only FROM_WIDGET_PROVIDER intents are reported. 020101 is logged for each, with
        // parameter naming the style, or null when the category is missing or not one of the four.
        if ("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER".equals(intent.getAction())) {
            Set<String> categories = intent.getCategories();
            String flag = null;
            String parameter = null;
            if (categories != null && categories.size() > 0) {
                String category = IoUtils.getWidgetCategory(context, intent);
                if (!TextUtils.isEmpty(category)) {
                    if (category.equals("com.baidu.searchbox.category.DIGITAL")) {
                        flag = "011607";
                        parameter = "DIGITAL";
                    } else if (category.equals("com.baidu.searchbox.category.ANALOG")) {
                        flag = "011506";
                        parameter = "ANALOG";
                    } else if (category.equals("com.baidu.searchbox.category.TRANSPARENT")) {
                        flag = "011306";
                        parameter = "TRANSPARENT";
                    } else if (category.equals("com.baidu.searchbox.category.WOOD")) {
                        flag = "011406";
                        parameter = "WOOD";
                    }
                   StatisticsLogger.logEvent(context, flag);
                }
            }
            StatisticsLogger.logEvent(context, "020101", parameter);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent myIntent = null;

        // TextUtils.equals accepts a null action, which matches no branch, so nothing is started.
        if (TextUtils.equals(action, "com.baidu.searchbox.intent.action.BOX_VOICE_SEARCH")) {
            myIntent = createVoiceSearchIntent(context);
        } else if (TextUtils.equals(action, "com.baidu.searchbox.intent.action.BOX_CATAGORY_SEARCH")) {
            // Category search always opens the main screen; the tapped category is used only for
            // the report.
            myIntent = createMainIntent(context);
            reportCategorySearch(context, intent);
        } else if (TextUtils.equals(action, "com.baidu.searchbox.intent.action.BOX_INPUT_SEARCH")) {
            // Input search starts a bare SearchActivity that carries none of the broadcast's
            // categories, data or extras.
            myIntent = new Intent(context, SearchActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (TextUtils.equals(action, "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER")) {
            myIntent = createCardCenterIntent(context, intent);
            reportFromWidget(context, intent);
        }else if(TextUtils.equals(action, "com.baidu.searchbox.action.WIDGET_SEARCH")){
        	myIntent =createSearchIntent(context, intent);
        } else if (TextUtils.equals(action, "com.baidu.searchbox.action.STATISTIC")) {
            // STATISTIC builds no intent; a missing or empty ubId logs nothing.
            String ubcFlag = intent.getStringExtra("ubId");

            if (!TextUtils.isEmpty(ubcFlag)) {
                StatisticsLogger statisticsLoggerUbc = StatisticsLogger.getInstance(context);
                statisticsLoggerUbc.addEvent(statisticsLoggerUbc.buildEvent(ubcFlag));
            }
        }

        if (null != myIntent) {
            context.startActivity(myIntent);
        }
    }
}
