/*
 * Plain data holder that is passed to the player to play one video.
 */
package com.tencent.liteav.demo.play;

/**
 * 一个点播视频：标题和播放地址
 */
public class SuperPlayerModel {
    public String title;
    public String videoURL;
}
