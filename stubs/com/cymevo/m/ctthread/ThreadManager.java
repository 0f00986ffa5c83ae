// Stand-in for the maker's thread library: executors for background work and a Handler for the main thread.
package com.cymevo.m.ctthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    /** Downloads run at most this many at once. */
    private static final int DOWNLOAD_THREADS = 5;

    private static volatile ThreadManager instance;

    private final ExecutorService pool = Executors.newCachedThreadPool(factory("ct-task"));
    private final ExecutorService single = Executors.newSingleThreadExecutor(factory("ct-single"));
    private final ExecutorService downloads = Executors.newFixedThreadPool(DOWNLOAD_THREADS, factory("ct-download"));
    private final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor(factory("ct-scheduled"));
    private Handler mainHandler;

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** Runs the task on a background thread of a shared pool. */
    public void addTask(Runnable task) {
        pool.execute(task);
    }

    /** Runs the task on the one background thread that takes tasks in order of submission. */
    public void addTaskToSingleThreadExecutor(Runnable task) {
        single.execute(task);
    }

    /** Runs a download on the download pool (five at once, the rest wait). */
    public void addDownloadTask(Runnable task) {
        downloads.execute(task);
    }

    /** Runs the task on a background thread after delayMs milliseconds. */
    public void addScheduledTask(Runnable task, long delayMs) {
        scheduled.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    /** A Handler of the main (UI) thread. */
    public synchronized Handler getMainThreadHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
