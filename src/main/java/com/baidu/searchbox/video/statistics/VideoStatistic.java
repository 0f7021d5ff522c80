/*
 * Records video usage events. Each static method writes a debug line and logs one StatisticsLogger
 * event under a fixed ID. reportPlayTime and reportCoreDownloaded also attach a list of string
 * values.
 */
package com.baidu.searchbox.video.statistics;

import android.content.Context;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.video.Logger;
import com.baidu.searchbox.video.VideoConfig;

import java.util.ArrayList;

public final class VideoStatistic {

    /**
     * Only static methods are used, so no instances are created.
     */
    private VideoStatistic() {
    }
    
    public static void reportBannerShown(final Context context) {
        Logger.debug("VideoStatistic", "show play or play list banner");
        StatisticsLogger.logEvent(context, "013301");
    }
    
    public static void reportPlayTime(final Context context,
            final long playTime,
            final int videoType,
            final String srcUrl) {
        Logger.debug("VideoStatistic", "statstic play time = " + playTime + " for videoType = "
                + videoType + ", srcUrl = " + srcUrl);
        // Values go in a fixed order, time first and URL second; for example, 1500 and a page URL
        // give the list 1500 followed by that URL.
        ArrayList<String> statistic = new ArrayList<String>();
        statistic.add(String.valueOf(playTime));
        statistic.add(srcUrl);
        
        // Only video types 2 and 1 are recorded, each under its own event ID. Any other value
        // writes the debug line and logs nothing.
        if (videoType == 2) {
            StatisticsLogger.logEvent(context,
                    "013305",
                    statistic);
        } else if (videoType == 1) {
            StatisticsLogger.logEvent(context,
                    "013306",
                    statistic);
        }
    }
    
    public static void reportBannerClick(final Context context) {
        Logger.debug("VideoStatistic", "click banner to play");
        StatisticsLogger.logEvent(context, "013302");
    }
    
    public static void reportPlayItemClick(final Context context) {
        Logger.debug("VideoStatistic", "click play item to play");
        StatisticsLogger.logEvent(context, "013304");
    }

    public static void reportPlayListClick(final Context context) {
        Logger.debug("VideoStatistic", "click to show play list");
        StatisticsLogger.logEvent(context, "013303");
    }
    
    public static void reportCoreDownloaded(final Context context) {
        // The enum constant's name is recorded, e.g. ARMV7_NEON, so the value stays readable.
        String cpuType = VideoConfig.getInstance(context).getCpuType().name();
        Logger.debug("VideoStatistic", "statstic video core (" + cpuType + ") download complete.");
        ArrayList<String> statistic = new ArrayList<String>();
        statistic.add(cpuType);
        StatisticsLogger.logEvent(context,
                "013307",
                statistic);
    }
}
