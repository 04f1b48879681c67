package com.evdatro.android.modeling.domain.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main looper.
 */
public final class UIExecutor {
    private UIExecutor() {
    }

    public static void submit(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
