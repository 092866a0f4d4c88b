/*
 * Groups the callback interface through which a playback controller view drives the player.
 */
package com.tencent.liteav.demo.play.controller;

import com.tencent.liteav.demo.play.view.TCVideoQuality;

/**
 * 点播控制协议：控制器通过 VodController 操作播放器
 */
public class TCVodControllerBase {

    /**
     * Times are in seconds: getDuration and getCurrentPlaybackTime return floats, while seekTo
     * takes whole seconds. onBackPress reports whether the player consumed the back press.
     */
    public interface VodController {

        void start();

        /**
         * @param mode 屏幕模式：1 窗口，2/4 全屏
         */
        void onPlayScreenChanged(int mode);

        /**
         * @return 返回键是否已被处理
         */
        boolean onBackPress();

        void resume();

        void pause();

        /**
         * @return 视频总时长，单位秒
         */
        float getDuration();

        /**
         * @return 当前播放位置，单位秒
         */
        float getCurrentPlaybackTime();

        /**
         * @param time 目标位置，单位秒
         */
        void seekTo(int time);

        boolean isPlaying();

        void onSnapshot();

        void onQualitySelect(TCVideoQuality quality);

        void onSpeedChange(float speedLevel);

        void onMirrorChange(boolean isMirror);

        void onHWAcceleration(boolean isAccelerate);

        void onFloatUpdate(int x, int y);

        void onReplay();
    }
}
