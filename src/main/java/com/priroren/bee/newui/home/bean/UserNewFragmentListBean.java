/*
 * Plain row item for UserNewFragmentListAdapter. The isShow flag starts false and must be set
 * after construction for the row at position 1 to show its expiry label.
 */
package com.priroren.bee.newui.home.bean;

public class UserNewFragmentListBean {

    public String title;
    public String desc;
    public boolean isShow;

    public UserNewFragmentListBean(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }
}
