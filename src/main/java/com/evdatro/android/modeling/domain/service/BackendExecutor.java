/*
 * Hands every task to one static cached thread pool, which reuses idle threads and adds new ones
 * when all are busy.
 */
package com.evdatro.android.modeling.domain.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public final class BackendExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private BackendExecutor() {
    }

    public static void submit(Runnable task) {
        executor.execute(task);
    }
}
