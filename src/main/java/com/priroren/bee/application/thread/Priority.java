/*
 * Five priority levels, HIGHEST -2 through LOWEST +2, with get and set.
 */
package com.priroren.bee.application.thread;

public interface Priority {

    int HIGHEST = -2;

    int HIGH = -1;

    int NORMAL = 0;

    int LOW = +1;

    int LOWEST = +2;

    void setPriority(int priority);

    int getPriority();
}
