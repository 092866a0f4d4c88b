// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry here serves: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableRefresh(boolean enable);

    /** Ends the refresh state after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more state after the given delay in milliseconds. */
    RefreshLayout finishLoadmore(int delayed);

    RefreshLayout finishLoadmore();

    /** Starts a refresh as a pull-down would; false when refresh is off or one is running. */
    boolean autoRefresh();

    /** Starts a load-more as a pull-up would; false when one is running. */
    boolean autoLoadmore();

    boolean isRefreshing();

    boolean isLoading();
}
