/*
 * Second, smaller executor set with its own lazily created singleton: a disk executor built with a
 * count of 1, a source executor built with CORE_POOL_SIZE 3 for network work, and a main-thread
 * poster.
 */
package com.priroren.bee.application.thread;

public class LowsExecutors {

    private static final int CORE_POOL_SIZE=3;

    private static final String TAG = "lows_executors";

    private final AppExecutor diskIO;

    private final AppExecutor networkIO;

    private final AppExecutors.MainThreadExecutor mainThread;

    public static LowsExecutors getInstance() {
        return INNER_CLASS.INSTANCE;
    }

    static class INNER_CLASS {
        static LowsExecutors INSTANCE = new LowsExecutors();
    }

    private LowsExecutors(AppExecutor diskIO,
                         AppExecutor networkIO,
                         AppExecutors.MainThreadExecutor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    private LowsExecutors() {
        // This MainThreadExecutor is a separate object from the one in AppExecutors, so a tag
        // posted through one can only be removed through the same one.
        this(AppExecutor.newDiskExecutor(1, TAG, AppExecutor.UncaughtThrowableStrategy.DEFAULT),
                AppExecutor.newSourceExecutor(CORE_POOL_SIZE, TAG, AppExecutor.UncaughtThrowableStrategy.DEFAULT),
                new AppExecutors.MainThreadExecutor());
    }

    public AppExecutor diskIO() {
        return diskIO;
    }

    public AppExecutor networkIO() {
        return networkIO;
    }

    public AppExecutors.MainThreadExecutor mainThread() {
        return mainThread;
    }
}
