/*
 * Holds one executor of three threads, created when the class loads. Tasks beyond three wait in
 * the executor's queue.
 */
package com.melrelix.esl.client.loading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One fixed pool shared by the paged lists' fetching.
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService fixedExecutor = Executors.newFixedThreadPool(3);

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public ExecutorService getFixedExecutor() {
        return fixedExecutor;
    }
}
