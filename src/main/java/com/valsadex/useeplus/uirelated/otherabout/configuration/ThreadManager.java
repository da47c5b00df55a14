/*
 * One fixed pool of three threads for background work; a task submitted while three are running
 * waits in the queue.
 */
package com.valsadex.useeplus.uirelated.otherabout.configuration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共线程池
 */
public class ThreadManager {
    private static final ExecutorService THREAD_POLL = Executors.newFixedThreadPool(3);

    public static ExecutorService getThreadPollProxy() {
        return THREAD_POLL;
    }
}
