/*
 * Process-wide set of executors: disk, network, a single-thread one, two unlimited source
 * executors and a main-thread poster. A holder class creates the one instance on the first
 * INSTANCE() call, and every getter then returns the same objects. The main-thread poster can tag
 * delayed tasks so a group of them can be cancelled together.
 */
package com.priroren.bee.application.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class AppExecutors {

    private static final int CORE_POOL_SIZE=5;

    private final AppExecutor diskIO;

    private final AppExecutor networkIO;

    private final MainThreadExecutor mainThread;

    private final AppExecutor singleThread;

    private final AppExecutor unlimitedNetworkSourceExecutor;

    private final AppExecutor unlimitedLocalSourceExecutor;


    public static final AppExecutors INSTANCE() {
        return INNER_CLASS.INSTANCE;
    }

    /**
     * The JVM initialises this holder once, on first access, and makes that thread-safe, so the
     * constructor runs exactly once.
     */
    static final class INNER_CLASS {
        private static final AppExecutors INSTANCE = new AppExecutors();
    }

    private AppExecutors(AppExecutor diskIO, AppExecutor networkIO, MainThreadExecutor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
        this.singleThread = AppExecutor.newSourceExecutor(
                1
                , "network"
                , AppExecutor.UncaughtThrowableStrategy.DEFAULT);

        // The network and local executors are two separate objects built with the same arguments.
        this.unlimitedNetworkSourceExecutor =AppExecutor.newUnlimitedSourceExecutor(CORE_POOL_SIZE,20);
        this.unlimitedLocalSourceExecutor = AppExecutor.newUnlimitedSourceExecutor(CORE_POOL_SIZE,20);
    }

    private AppExecutors() {
        this(AppExecutor.newDiskExecutor(),
                AppExecutor.newNetworkExecutor(),
                new MainThreadExecutor());
    }

    public AppExecutor diskIO() {
        return diskIO;
    }

    public AppExecutor networkIO() {
        return networkIO;
    }

    public MainThreadExecutor mainThread() {
        return mainThread;
    }


    public AppExecutor singleThread(){
        return singleThread;
    }

    public AppExecutor getUnlimitedNetworkSourceExecutor(){
        return unlimitedNetworkSourceExecutor;
    }

    public AppExecutor getUnlimitedLocalSourceExecutor(){
        return unlimitedLocalSourceExecutor;
    }

    public static class MainThreadExecutor {

        private Handler mainThreadHandler =
                new Handler(Looper.getMainLooper());

        /**
         * Maps each tag to every runnable posted under it; entries stay until remove(tag) or
         * destroy(), even after the runnables have run.
         */
        private ArrayMap<String, List<Runnable>> r_map=new ArrayMap<>();

        /**
         * Untagged posts are not recorded, so remove() cannot cancel them.
         */
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }


        /**
         * Posting under the same tag appends: two calls with tag "load" leave both runnables
         * listed, and remove("load") cancels both.
         */
        public synchronized void execute(String tag,Runnable command, long delay) {
            List<Runnable> commandList=r_map.get(tag);
            if(commandList==null){
                commandList=new ArrayList<>(2);
            }
            commandList.add(command);
            r_map.put(tag,commandList);
            mainThreadHandler.postDelayed(command, delay);
        }

        /**
         * Cancels every still-pending callback recorded for the tag, then forgets the tag; an
         * unknown tag does nothing.
         */
        public synchronized void remove(String tag){
            List<Runnable> commandList=r_map.get(tag);
            if(commandList!=null){
                for(int i=0;i<commandList.size();i++){
                    mainThreadHandler.removeCallbacks(commandList.get(i));
                }
                r_map.remove(tag);
            }
        }

        /**
         * Clears the tag records only; callbacks already posted stay queued and can no longer be
         * cancelled by tag.
         */
        public void destroy(){
            r_map.clear();
        }

    }

}
