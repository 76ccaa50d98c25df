/*
 * Holds one shared fixed-size pool, built when the class is first used, whose threads are numbered
 * by the factory and marked as daemons.
 */
package com.cytezo.shareall_pro.fmanager;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pool the thumbnail tasks run on, so that decoding many thumbnails at once does not hold up the
 * other AsyncTasks of the app.
 */
public class ThumbnailExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One thread more than the cores, so 4 cores give a pool of 5 threads.
     */
    private static final int POOL_SIZE = CPU_COUNT + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Thumbnail #" + count.getAndIncrement());
            // Daemon threads do not keep the JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    };

    /**
     * Core and maximum size are equal and the queue is unbounded, so at most POOL_SIZE tasks run
     * at once and the rest wait in order. The one-second keep-alive only affects threads beyond
     * the core size, and the pool never has any.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
            1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
}
