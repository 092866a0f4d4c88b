/*
 * Event carrying a true or false receive state.
 */
package com.priroren.bee.newcomponent.ui;

/**
 * EventBus 事件：领取状态变化，退出登录时以 false 发出
 */
public class ReceivePackageEvent {

    private final boolean receive;

    public ReceivePackageEvent(boolean receive) {
        this.receive = receive;
    }
}
