/*
 * Runnable that asks the shared uploader whether statistics are due and sends them only if so.
 */
package com.baidu.searchbox.statistics;

class FlushTask implements Runnable {
    final StatisticPoster2 uploader;

    FlushTask(StatisticPoster2 uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        if (uploader.shouldSendStatistic()) {
            uploader.sendStatistic();
        }
    }
}
