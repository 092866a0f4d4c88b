/*
 * ThreadPoolExecutor whose work queue is an unbounded PriorityBlockingQueue. execute wraps every
 * plain Runnable in a PriorityRunnable, so everything in the queue can be compared. Factory
 * methods build fixed-size pools for disk and network work and a pool whose core threads time out.
 * Each thread is a daemon named after its pool. Anything that escapes a task is passed to the
 * pool's UncaughtThrowableStrategy.
 */
package com.priroren.bee.application.thread;

import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池：等待中的任务按 PriorityRunnable 的优先级排队（数字小的先执行），普通 Runnable 按 NORMAL 处理。
 * 任务抛出的异常交给 UncaughtThrowableStrategy，出错的线程由线程池换一个新的。
 */
public class AppExecutor extends ThreadPoolExecutor {

    private static final String TAG = "AppExecutor";

    private static final String DEFAULT_DISK_EXECUTOR_NAME = "disk";
    private static final String DEFAULT_NETWORK_EXECUTOR_NAME = "network";
    private static final String DEFAULT_UNLIMITED_EXECUTOR_NAME = "unlimited";
    private static final int DEFAULT_DISK_THREAD_COUNT = 1;
    private static final int MAXIMUM_NETWORK_THREAD_COUNT = 4;
    /**
     * Idle time before surplus threads exit, or core threads too when core time-out is on.
     */
    private static final long KEEP_ALIVE_SECONDS = 10;

    /**
     * 任务里没有被捕获的异常怎么处理
     */
    public interface UncaughtThrowableStrategy {
        /** 记录到日志 */
        UncaughtThrowableStrategy DEFAULT = new UncaughtThrowableStrategy() {
            @Override
            public void handle(Throwable t) {
                Log.e(TAG, "Request threw uncaught throwable", t);
            }
        };

        void handle(Throwable t);
    }

    public static AppExecutor newDiskExecutor() {
        // One thread by default, so disk tasks run one at a time in priority order.
        return newDiskExecutor(DEFAULT_DISK_THREAD_COUNT, DEFAULT_DISK_EXECUTOR_NAME, UncaughtThrowableStrategy.DEFAULT);
    }

    public static AppExecutor newDiskExecutor(int threadCount, String name, UncaughtThrowableStrategy strategy) {
        return new AppExecutor(threadCount, threadCount, name, strategy);
    }

    public static AppExecutor newNetworkExecutor() {
        // Clamped to between 2 and 4 threads. With 8 cores min(4, 8) gives 4; with 1 core max(2,
        // 1) gives 2.
        int threadCount = Math.max(2, Math.min(MAXIMUM_NETWORK_THREAD_COUNT, Runtime.getRuntime().availableProcessors()));
        return newSourceExecutor(threadCount, DEFAULT_NETWORK_EXECUTOR_NAME, UncaughtThrowableStrategy.DEFAULT);
    }

    public static AppExecutor newSourceExecutor(int threadCount, String name, UncaughtThrowableStrategy strategy) {
        return new AppExecutor(threadCount, threadCount, name, strategy);
    }

    /**
     * corePoolSize 个线程常驻，空闲超时后也会退出；等待的任务不限数量
     */
    public static AppExecutor newUnlimitedSourceExecutor(int corePoolSize, int maximumPoolSize) {
        AppExecutor executor = new AppExecutor(corePoolSize, maximumPoolSize, DEFAULT_UNLIMITED_EXECUTOR_NAME, UncaughtThrowableStrategy.DEFAULT);
        // Core threads may exit after 10 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private AppExecutor(int corePoolSize, int maximumPoolSize, String name, UncaughtThrowableStrategy strategy) {
        // Raising the maximum to at least the core size avoids the IllegalArgumentException
        // ThreadPoolExecutor throws when the maximum is smaller. The queue never refuses a task,
        // so the pool does not grow past corePoolSize even when the maximum is larger.
        super(corePoolSize, Math.max(corePoolSize, maximumPoolSize), KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new DefaultThreadFactory(name, strategy));
    }

    @Override
    public void execute(final Runnable command) {
        // PriorityBlockingQueue needs comparable elements; a raw Runnable in the queue would cause
        // a ClassCastException.
        if (command instanceof PriorityRunnable) {
            super.execute(command);
        } else {
            // The wrapper gets NORMAL priority and a sequence number taken when it is created
            // here, so plain tasks keep their submission order among themselves.
            super.execute(new PriorityRunnable() {
                @Override
                public void run() {
                    command.run();
                }
            });
        }
    }

    private static final class DefaultThreadFactory implements ThreadFactory {
        private final String name;
        private final UncaughtThrowableStrategy strategy;
        /**
         * Gives each thread of one factory a distinct suffix: 0, 1, 2 and so on.
         */
        private final AtomicInteger threadNum = new AtomicInteger();

        DefaultThreadFactory(String name, UncaughtThrowableStrategy strategy) {
            this.name = name;
            this.strategy = strategy;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            // Wraps the worker loop. A task that throws ends the worker with the throwable, which
            // lands here and is handed to the strategy. The pool then starts a replacement thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable t) {
                        strategy.handle(t);
                    }
                }
            }, name + "-thread-" + threadNum.getAndIncrement());
            // Daemon threads do not keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }
}
