package com.baidu.searchbox.search.source.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class SingleThreadExecutorFactory {
    private SingleThreadExecutorFactory() {
    }

    public static ExecutorService create(ThreadFactory threadFactory) {
        return Executors.newSingleThreadExecutor(threadFactory);
    }
}
