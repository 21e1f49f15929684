/*
 * Runs work on a shared cached thread pool that grows on demand, or queues it for the main looper.
 */
package com.yy.base.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YYTaskExecutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }

    /**
     * Posts even when called on the main thread, so the task runs after the current one returns,
     * not inline.
     */
    public static void postToMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
