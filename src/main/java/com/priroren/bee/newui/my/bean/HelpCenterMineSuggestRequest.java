package com.priroren.bee.newui.my.bean;

/**
 * Request body of getMineSuggestAndImageInfo; page number and size are sent as strings.
 */
public class HelpCenterMineSuggestRequest {

    private String pageNumber;
    private String pageSize;

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
