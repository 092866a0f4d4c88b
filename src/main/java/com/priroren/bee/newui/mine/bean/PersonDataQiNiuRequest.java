package com.priroren.bee.newui.mine.bean;

/**
 * Request body asking for an image upload token: the file suffix of the image, e.g. ".jpg".
 */
public class PersonDataQiNiuRequest {

    private String suffix;

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
