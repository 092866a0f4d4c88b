/*
 * Turns one drag on the video into brightness, volume or seek changes. reset must run on each
 * touch-down, so that a new gesture starts from mode NONE with fresh starting values. check then
 * runs on every move: the first move that decides a direction fixes the mode for the rest of the
 * gesture. Each value is computed from the starting value plus the total displacement since the
 * down event, not by adding up per-move deltas, so repeated calls do not build up errors.
 * getVideoProgress and isVideoProgressModel report the seek result after the gesture.
 */
package com.tencent.liteav.demo.play.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * 播放画面上的滑动手势：左半边上下滑调亮度，右半边上下滑调音量，左右滑拖动进度。
 * 每次按下时 reset，第一次滑动时按方向和位置定下本次手势的类型。
 */
public class VideoGestureUtil {

    private static final int NONE = 0;
    private static final int BRIGHTNESS = 1;
    private static final int VOLUME = 2;
    private static final int VIDEO_PROGRESS = 3;

    private final Context mContext;
    private final AudioManager mAudioManager;
    private VideoGestureListener mVideoGestureListener;

    /**
     * Fixed on the first deciding move and cleared only by reset.
     */
    private int mScrollMode = NONE;
    private boolean mSeekEnabled = true;

    private int mViewWidth;
    /**
     * Seek position at touch-down. mVideoProgress is the latest clamped seek target.
     */
    private int mDownProgress;
    private int mSeekMax;
    private int mVideoProgress;

    private int mDownVolume;
    /**
     * Stays 0 if there is no audio service, which makes the volume branch return without doing
     * anything.
     */
    private int mMaxVolume;
    private float mDownBrightness;

    public VideoGestureUtil(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        mVideoGestureListener = listener;
    }

    public void enableSeekProgress(boolean enabled) {
        mSeekEnabled = enabled;
    }

    /**
     * 按下时记下起点：画面宽度、进度条位置、当前音量和亮度
     */
    public void reset(int viewWidth, int seekProgress, int seekMax) {
        mScrollMode = NONE;
        mViewWidth = viewWidth;
        mDownProgress = seekProgress;
        mSeekMax = seekMax;
        mVideoProgress = seekProgress;
        if (mAudioManager != null) {
            mDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        mDownBrightness = getBrightness();
    }

    /**
     * @param viewHeight 手势区域的高度，上下滑满这个高度为调满一整档
     * @param downEvent  本次手势按下的事件
     * @param moveEvent  当前的移动事件
     */
    public void check(int viewHeight, MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        // dx is the total horizontal travel, and dy is the total upward travel, positive when the
        // finger moves up.
        float dx = moveEvent.getX() - downEvent.getX();
        float dy = downEvent.getY() - moveEvent.getY();

        if (mScrollMode == NONE) {
            // The direction is chosen from this move's scroll deltas, while the amount comes from
            // the total displacement.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                if (!mSeekEnabled) {
                    // With seeking off, a horizontal first move leaves the mode at NONE, so a
                    // later, more vertical move can still start brightness or volume.
                    return;
                }
                mScrollMode = VIDEO_PROGRESS;
            } else if (downEvent.getX() < mViewWidth / 2f) {
                mScrollMode = BRIGHTNESS;
            } else {
                mScrollMode = VOLUME;
            }
        }

        switch (mScrollMode) {
            case BRIGHTNESS: {
                if (viewHeight <= 0) {
                    return;
                }
                // A full-height swipe changes brightness by 1.0: starting at 0.4, a swipe up by
                // half the height gives 0.9. The lower bound of 0.01 stops the screen from going
                // fully black.
                float brightness = mDownBrightness + dy / viewHeight;
                brightness = Math.max(0.01f, Math.min(1f, brightness));
                setBrightness(brightness);
                if (mVideoGestureListener != null) {
                    mVideoGestureListener.onBrightnessGesture(brightness);
                }
            }
            break;
            case VOLUME: {
                if (viewHeight <= 0 || mAudioManager == null || mMaxVolume <= 0) {
                    return;
                }
                // Scales the travel to the stream's steps: with a maximum of 15, starting at 5 and
                // swiping up a third of the height gives 5 + 5 = 10, reported as about 66.7.
                int volume = mDownVolume + Math.round(dy / viewHeight * mMaxVolume);
                volume = Math.max(0, Math.min(mMaxVolume, volume));
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                if (mVideoGestureListener != null) {
                    mVideoGestureListener.onVolumeGesture(volume * 100f / mMaxVolume);
                }
            }
            break;
            case VIDEO_PROGRESS: {
                if (mViewWidth <= 0) {
                    return;
                }
                // Maps the view width onto the whole seek range: width 1000, seekMax 600, start
                // 100 and dx 250 give 250.
                int progress = mDownProgress + (int) (dx / mViewWidth * mSeekMax);
                mVideoProgress = Math.max(0, Math.min(mSeekMax, progress));
                if (mVideoGestureListener != null) {
                    mVideoGestureListener.onSeekGesture(mVideoProgress);
                }
            }
            break;
        }
    }

    public boolean isVideoProgressModel() {
        return mScrollMode == VIDEO_PROGRESS;
    }

    public int getVideoProgress() {
        return mVideoProgress;
    }

    /**
     * 当前亮度 0..1：窗口设过亮度时取窗口的，否则取系统亮度
     */
    private float getBrightness() {
        // A negative window brightness means the window follows the system setting, so the system
        // value is read instead.
        if (mContext instanceof Activity) {
            float brightness = ((Activity) mContext).getWindow().getAttributes().screenBrightness;
            if (brightness >= 0) {
                return brightness;
            }
        }
        try {
            // The system setting runs from 0 to 255, so dividing by 255 maps it to 0..1. A missing
            // setting gives 0.5.
            return Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    /**
     * 只改当前窗口的亮度，不改系统设置
     */
    private void setBrightness(float brightness) {
        // Without an Activity there is no window to change, so brightness changes are silently
        // dropped.
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = brightness;
            window.setAttributes(params);
        }
    }

    public interface VideoGestureListener {

        /**
         * @param newBrightness 亮度 0..1
         */
        void onBrightnessGesture(float newBrightness);

        /**
         * @param volumeProgress 音量 0..100
         */
        void onVolumeGesture(float volumeProgress);

        /**
         * @param progress 进度条上的位置
         */
        void onSeekGesture(int progress);
    }
}
