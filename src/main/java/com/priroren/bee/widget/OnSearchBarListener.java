/*
 * Callback a search bar uses to report that its cancel control was tapped.
 */
package com.priroren.bee.widget;

public interface OnSearchBarListener {
    void onSearchCancelClick();
}
