package com.baidu.searchbox.search.source.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads by a format with one %d, filled with a running number.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String nameFormat;
    private final AtomicInteger count = new AtomicInteger(0);

    public NamedThreadFactory(String nameFormat) {
        this.nameFormat = nameFormat;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, String.format(nameFormat, count.incrementAndGet()));
        thread.setDaemon(true);
        return thread;
    }
}
