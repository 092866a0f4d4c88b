package com.tencent.liteav.demo.play;

/**
 * SuperPlayerView自定义事件的回调
 */
public interface SuperPlayerListener {
    /**
     * 全屏/退出全屏的时候回调该方法
     *
     * @param mode 屏幕模式
     */
    void fullScreen(int mode);

    /**
     * 点击手势返回回调该方法
     *
     * @param fullScreen true表示当前为全屏状态，false表示竖屏状态
     */
    void onBackPress(boolean fullScreen);

    /**
     * Takes no arguments, so an implementation must read any state it needs from its own side.
     */
    void jumpIgnore();

    /**
     * 进度改变，快进或拖动的时候
     *
     * @param progress 进度
     * @param total    视频总时长
     */
    void onProgressChanged(long progress, long total);
}
