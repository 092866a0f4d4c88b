/*
 * Holds player-wide settings in one lazily created instance. The holder class is initialized on
 * the first getInstance call, and its public fields can be changed directly.
 */
package com.tencent.liteav.demo.play;

/**
 * 播放器的全局设置，在第一次播放时读入
 */
public class SuperPlayerGlobalConfig {

    private static final class SingleHold {
        private static final SuperPlayerGlobalConfig instance = new SuperPlayerGlobalConfig();
    }

    public static SuperPlayerGlobalConfig getInstance() {
        return SingleHold.instance;
    }

    /**
     * 最多缓存的视频个数
     */
    public int maxCacheItem = 5;

    /**
     * 画面填充模式：0 铺满全屏，1 按比例适配
     */
    public int renderMode = 1;

    /**
     * 是否开启硬件解码
     */
    public boolean enableHWAcceleration = true;

    private SuperPlayerGlobalConfig() {
    }
}
