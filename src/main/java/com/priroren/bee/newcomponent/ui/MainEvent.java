/*
 * Event carrying a string that tells subscribers what to refresh.
 */
package com.priroren.bee.newcomponent.ui;

/**
 * EventBus 事件：content 说明要刷新什么，如 "refresh"、"zc"、"zc_fw"、"business_order"
 */
public class MainEvent {

    private final String content;

    public MainEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
