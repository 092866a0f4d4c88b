package com.priroren.bee.newui.utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * What the paged lists do when a page request fails.
 */
public class PageLoadUtil {

    /**
     * Ends both indicators of the failed request and gives back the page number the list keeps: a
     * failed load-more steps back one page, so that the next load-more asks for the same page again.
     */
    public static int failed(RefreshLayout refreshLayout, int pageNum, int pageNumber) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(200);
            refreshLayout.finishLoadmore(200);
        }
        return pageNum > 1 && pageNum == pageNumber ? pageNumber - 1 : pageNumber;
    }
}
