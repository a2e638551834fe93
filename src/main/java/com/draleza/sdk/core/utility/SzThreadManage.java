package com.draleza.sdk.core.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pools: a small pool for independent work, and one single thread for work that
 * must run in order (analytics events).
 */
public class SzThreadManage {
    private static ExecutorService someThreadPool;
    private static ExecutorService singleThreadPool;

    public static synchronized ExecutorService getSomeThreadPool() {
        if (someThreadPool == null) {
            someThreadPool = Executors.newFixedThreadPool(3);
        }
        return someThreadPool;
    }

    public static synchronized ExecutorService getSingleThreadPool() {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        return singleThreadPool;
    }
}
