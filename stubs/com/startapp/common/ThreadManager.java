package com.startapp.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ad SDK's thread manager: one background thread runs its tasks in order.
 */
public class ThreadManager {
    public enum Priority {
        DEFAULT
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Priority priority, Runnable task) {
        executor.execute(task);
    }
}
