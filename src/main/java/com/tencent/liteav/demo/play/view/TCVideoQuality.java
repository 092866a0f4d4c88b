/*
 * Plain data holder for one selectable quality and its stream url.
 */
package com.tencent.liteav.demo.play.view;

/**
 * 视频码率/清晰度
 *
 */
public class TCVideoQuality {
    public String name;
    public int bitrate;
    public String title;
    public int index;
    public String url;
}
