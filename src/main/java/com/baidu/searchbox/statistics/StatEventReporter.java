/*
 * Turns browser UI callbacks into statistics records, each callback using its own fixed event
 * code. Ten of the twelve callbacks fetch the StatisticsLogger instance for the stored context,
 * build a record and write it. Two of those, the stay callbacks, also attach a value to the
 * record. The other two go through the static logEvent helper. The context is the only state kept,
 * so the callbacks can come in any order.
 */
package com.baidu.searchbox.statistics;

import android.content.Context;

public class StatEventReporter implements com.baidu.browser.core.util.BrowserStatisticsListener {
    
    /**
     * Handed to StatisticsLogger on every callback; nothing here checks it for null.
     */
    private Context context;
    
    public StatEventReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onPageSuggestion() {
      StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
      // The record carries only the event code and is written as soon as it is built, within the
      // same callback.
      SearchRecord record=statLogger.buildRecord("010301");
      statLogger.write(record);
    }

    @Override
    public void onPageClick() {
      StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
      SearchRecord record=statLogger.buildRecord("010302");
      statLogger.write(record);
    }

    @Override
    public void onImageClick() {
      StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
      SearchRecord record=statLogger.buildRecord("010303");
      statLogger.write(record);
    }

    @Override
    public void onImageChange() {
      StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
      SearchRecord record=statLogger.buildRecord("010304");
      statLogger.write(record);

    }

    @Override
    public void onTextSizeClick() {
      StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
      SearchRecord record=statLogger.buildRecord("010305");
      statLogger.write(record);
    }

    @Override
    public void onNightModeClick() {
      StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
      SearchRecord record=statLogger.buildRecord("010306");
      statLogger.write(record);
     
    }

    @Override
    public void onCopyClick() {
      StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
      // The copy codes are not in declaration order: copy uses 010321 and page-back copy uses
      // 010320.
      SearchRecord record=statLogger.buildRecord("010321");
      statLogger.write(record);     
    }

    @Override
    public void onPageBackCopyClick() {
      StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
      SearchRecord record=statLogger.buildRecord("010320");
      statLogger.write(record);
    }

    @Override
    public void onKaitiao() {
      // Unlike the callbacks above, this one passes the context to the static logEvent helper
      // instead of building and writing a record itself.
      StatisticsLogger.logEvent(context, "010323");
    }

    @Override
    public void onShangxia() {
      StatisticsLogger.logEvent(context, "010322");
    }

    @Override
    public void onFloatWindowStay(int seconds) {
        StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
        // The duration goes in as a decimal string as the second argument of buildRecord, so 45
        // seconds becomes "45".
        statLogger.write(statLogger.buildRecord("010317",Integer.toString(seconds)));
        
    }

    @Override
    public void onPluginWindowStay(int seconds) {
        StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
        // Works like the float window stay, but under its own event code.
        statLogger.write(statLogger.buildRecord("010318",Integer.toString(seconds)));
        
    }

}
