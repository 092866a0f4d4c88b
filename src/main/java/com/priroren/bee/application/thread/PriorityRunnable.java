/*
 * Runnable ordered for a priority queue: a lower priority value sorts first. Among equal
 * priorities, the object created earlier sorts first, using a sequence number taken from a shared
 * counter at construction. AppExecutor relies on this ordering when it queues tasks.
 */
package com.priroren.bee.application.thread;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 带优先级的任务：AppExecutor 的队列里数字小的先执行（默认 NORMAL），同优先级按提交先后执行
 */
public abstract class PriorityRunnable implements Runnable, Priority, Comparable<PriorityRunnable> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    /**
     * Assigned on construction, not on submission, so creation order breaks ties.
     */
    private final long sequence = SEQUENCE.getAndIncrement();

    private int priority = NORMAL;

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        int result = Integer.compare(getPriority(), other.getPriority());
        // Equal priorities with sequences 3 and 5 give a negative result, so sequence 3 runs
        // first.
        return result != 0 ? result : Long.compare(sequence, other.sequence);
    }
}
