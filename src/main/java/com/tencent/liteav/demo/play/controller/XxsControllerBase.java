/*
 * Abstract player control overlay: subclasses supply a layout resource, and every constructor
 * inflates it and wires a seek bar, start button, back and fullscreen icons and optional gesture
 * overlays. Touches go from onTouchEvent to a GestureDetector, whose scroll callback hands drags
 * to VideoGestureUtil. Its listener then drives the brightness, volume and seek overlays. Seeks
 * and play/pause requests go to the VodController given to setVodController, while back,
 * fullscreen and close requests go to the SuperPlayerListener. Player state arrives through
 * onCtrlUiChanged and updateVideoProgress, and the start button is hidden after a delay by a
 * posted CtrlHideRunnable.
 */
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priroren.bee.utils.TimeUtil;
import com.tencent.liteav.demo.play.R;
import com.tencent.liteav.demo.play.SuperPlayerListener;
import com.tencent.liteav.demo.play.utils.TCTimeUtils;
import com.tencent.liteav.demo.play.utils.VideoGestureUtil;
import com.tencent.liteav.demo.play.view.TCVideoProgressLayout;
import com.tencent.liteav.demo.play.view.TCVideoQuality;
import com.tencent.liteav.demo.play.view.TCVolumeBrightnessProgressLayout;
import com.tencent.rtmp.TXLiveConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/* 点播控制器基类，定制时继承此类和重写layout即可完成 */
public abstract class XxsControllerBase extends RelativeLayout implements InterfaceController, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    View topArea;
    ImageView mBack;
    TextView mTitle;
    ProgressBar mProgress;

    View bottomArea;
    ImageView mStart;
    TextView  mCurrent;
    SeekBar mSeek;
    TextView mTotal;
    ImageView mEnlarge;

    /**
     * Seek bar and gesture overlay share this scale, so a position is a fraction of it: 2500 means
     * a quarter of the duration.
     */
    protected static final int MAX_PROGRESS = 10000;
    protected GestureDetector mGestureDetector;
    protected TCVolumeBrightnessProgressLayout mGestureVolumeBrightnessProgressLayout; // 音量亮度手势View
    protected TCVideoProgressLayout mGestureVideoProgressLayout; //进度手势View
    protected VideoGestureUtil mVideoGestureUtil;
    /**
     * True while a drag gesture owns the seek bar. updateVideoProgress leaves the bar alone while
     * it is set, and the ACTION_UP branch of onTouchEvent clears it after seeking.
     */
    protected boolean mIsChangingSeekBarProgress;

    /**
     * Set by onShow and cleared by onHide; onToggleControllerView reads it to choose between
     * hiding and showing.
     */
    boolean   isShowing;
    /**
     * When false, onDismiss and cancelDismiss do nothing, so the start button stays until
     * something else hides it.
     */
    boolean autoDismiss = true;
    CtrlHideRunnable mCtrlHideRunnable;

    TCVodControllerBase.VodController mVodController;
    SuperPlayerListener mPlayerListener;

    /**
     * Set at PLAY_EVT_PLAY_END and cleared at PLAY_EVT_PLAY_BEGIN. Together with isPlaying, it
     * decides in onClick whether the start button replays or resumes.
     */
    boolean isPlayComplete = false;
    boolean isPlaying      = false;
    /**
     * When false, onShow does nothing while isPlaying is true, so the start button cannot be shown
     * during playback.
     */
    boolean enablePausePlay = true;
    protected ArrayList<TCVideoQuality> mVideoQualityList;

    /**
     * Every constructor calls the overridable initUi, so a subclass override runs before that
     * subclass's field initializers; a subclass field given an initializer would overwrite what
     * initUi stored.
     */
    public XxsControllerBase(Context context) {
        super(context);
        initUi(context, null);
    }

    public XxsControllerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context, attrs);
    }

    public XxsControllerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public XxsControllerBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUi(context, attrs);
    }

    protected abstract int getLayoutResource();

    protected void initUi(Context context, AttributeSet attrs){

        // The hide runnable and the inflated layout come first, since every findViewById below
        // depends on the layout returned by the subclass's getLayoutResource.
        mCtrlHideRunnable = new CtrlHideRunnable(this);
        LayoutInflater.from(context).inflate(getLayoutResource(), this);

        //获取控件
        topArea = findViewById(R.id.layout_top); //顶部布局
        mBack = findViewById(R.id.back); //返回小图标
        mTitle = findViewById(R.id.title); //视频标题
        mProgress = findViewById(R.id.loading); //播放区域loading

        //播放暂停button
        mStart = findViewById(R.id.start);
        //底部区域，包括播放时间，进度条，总时长，全屏小图标
        bottomArea = findViewById(R.id.layout_bottom); //底部区域
        mCurrent = findViewById(R.id.current); //播放时间显示
        mSeek = findViewById(R.id.seek_progress); //进度条
        mTotal = findViewById(R.id.total); //总时长
        mEnlarge = findViewById(R.id.fullscreen); //全屏小图标

        //初始化进度条
        mSeek.setMax(MAX_PROGRESS);

        //添加监听事件
        mBack.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mEnlarge.setOnClickListener(this);

        /* 左右滑动监听器 */
        mGestureVolumeBrightnessProgressLayout = findViewById(R.id.gesture_volume_bright);
        mGestureVideoProgressLayout = findViewById(R.id.video_progress_layout);
        // The seek overlay may be absent from a layout; its later uses in onSeekGesture and
        // onProgressChanged check for null.
        if (mGestureVideoProgressLayout != null) {
            mGestureVideoProgressLayout.setMax(MAX_PROGRESS);
        }
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isLockScreen()) {
                    return false;
                }
                // Shows the button, then cancels and re-posts the hide runnable, so any earlier
                // pending hide is dropped and a fresh 7 second countdown starts.
                onShow();
                cancelDismiss();
                onDismiss();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onToggleControllerView();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Locked screens and scrolls without both events are ignored; otherwise both
                // events, the deltas and the volume/brightness overlay height go to the gesture
                // utility.
                if (isLockScreen() || e1 == null || e2 == null) {
                    return false;
                }
                if (mVideoGestureUtil != null && mGestureVolumeBrightnessProgressLayout != null) {
                    mVideoGestureUtil.check(mGestureVolumeBrightnessProgressLayout.getHeight(), e1, e2, distanceX, distanceY);
                }


                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                if (!isLockScreen() && mVideoGestureUtil != null) {
                    /* 若点播界面可拖动的View全部隐藏了，就不触发View宽度和滑动seek的监听事件*/
                    mVideoGestureUtil.reset(getWidth(), mSeek.getProgress(), mSeek.getMax());
                }
                return true;
            }
        });
        // Long press detection is off, so a held finger is handled only as down, scroll or tap.
        mGestureDetector.setIsLongpressEnabled(false);

        mVideoGestureUtil = new VideoGestureUtil(getContext());
        mVideoGestureUtil.setVideoGestureListener(new VideoGestureUtil.VideoGestureListener() {
            @Override
            public void onBrightnessGesture(float newBrightness) {
                if (mGestureVolumeBrightnessProgressLayout != null) {
                    // Brightness arrives as a fraction and is scaled to the overlay's 0..100
                    // range, e.g. 0.5 becomes 50; volume arrives already on that scale.
                    mGestureVolumeBrightnessProgressLayout.setProgress((int) (newBrightness * 100));
                    mGestureVolumeBrightnessProgressLayout.setImageResource(R.drawable.ic_light_max);
                    mGestureVolumeBrightnessProgressLayout.show();
                }
            }

            @Override
            public void onVolumeGesture(float volumeProgress) {
                if (mGestureVolumeBrightnessProgressLayout != null) {
                    mGestureVolumeBrightnessProgressLayout.setImageResource(R.drawable.ic_volume_max);
                    mGestureVolumeBrightnessProgressLayout.setProgress((int) volumeProgress);
                    mGestureVolumeBrightnessProgressLayout.show();
                }
            }

            @Override
            public void onSeekGesture(int curProgress) {
                // Marks the bar as driven by the drag, so playback progress updates do not move it
                // until the finger lifts in onTouchEvent.
                mIsChangingSeekBarProgress = true;
                if (mGestureVideoProgressLayout != null) {
                    int max = mSeek.getMax();
                    if (curProgress > max) {
                        curProgress = max;
                    }

                    if (curProgress < 0) {
                        curProgress = 0;
                    }
                    mGestureVideoProgressLayout.setProgress(curProgress);
                    mGestureVideoProgressLayout.show();
                    // Example: curProgress 2500 with max 10000 gives 0.25, so the overlay shows a
                    // quarter of getDuration() over the full duration.
                    float percent = curProgress * 1.0f / max;
                    float curPlayDuration = mVodController.getDuration() * percent;
                    mGestureVideoProgressLayout.setTimeText(TCTimeUtils.formattedTime((long) curPlayDuration) + " / " + TCTimeUtils.formattedTime((long) mVodController.getDuration()));

                }
                if (mSeek != null) {
                    mSeek.setProgress(curProgress);
                }

            }
        });
        mSeek.setOnSeekBarChangeListener(this);
    }

    public void setVodController(TCVodControllerBase.VodController vodController) {
        mVodController = vodController;
    }

    /**
     * Clamps negative inputs to 0, writes both time labels, then maps curr/duration onto the bar
     * unless a drag holds it.
     */
    public void updateVideoProgress(long curr, long duration) {
        if (curr < 0) {
            curr = 0;
        }

        if (duration < 0) {
            duration = 0;
        }
        mCurrent.setText(TimeUtil.getDurationString(curr));
        mTotal.setText(TimeUtil.getDurationString(duration));

        float progress;
        // With no duration the fraction is 1 (bar full), but a curr of 0 forces it back to 0.
        if (duration > 0) {
            progress = 1.0f * curr / duration;
        } else {
            progress = 1;
        }
        if (curr == 0) {
            progress = 0;
        }
        // Example: curr 30000 with duration 120000 gives 0.25, so index = round(10000 × 0.25) =
        // 2500.
        if (progress >= 0 && progress <= 1 && mSeek != null) {
            int index = Math.round(mSeek.getMax() * progress);
            if (!mIsChangingSeekBarProgress) {
                mSeek.setProgress(index);
            }
        }
        // For positive durations the bar is then set again with a truncated value, and this is the
        // one it keeps: for 2/3 of the duration it ends at 6666 rather than the rounded 6667.
        if (!mIsChangingSeekBarProgress && duration > 0) {
            float percent = 1.0f * curr / duration * MAX_PROGRESS;
            mSeek.setProgress((int) percent);
        }
        if (mPlayerListener != null) {
            // The listener gets the clamped values, also while a drag holds the bar.
            mPlayerListener.onProgressChanged(curr, duration);
        }
    }

    public void setVideoQualityList(ArrayList<TCVideoQuality> qualityList) {
        mVideoQualityList = qualityList;
    }

    // SDK内部自动更新播放UI状态
    public void onCtrlUiChanged(int event) {
        // Only the three events below change state; all others fall through unchanged.
        switch (event) {
            //视频播放开始、播放中显示暂停图标
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                isPlaying = true;
                isPlayComplete = false;
                // During playback the button is hidden but already carries the pause image, so
                // onShow reveals the right icon.
                mStart.setVisibility(View.INVISIBLE);
                mStart.setImageResource(R.drawable.bg_pause_selector);
                break;
            //视频播放结束
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                isPlaying = false;
                // With these flags, the next start-button tap goes through onReplay rather than
                // resume.
                isPlayComplete = true;
                //显示播放图标
                mStart.setVisibility(View.VISIBLE);
                mStart.setImageResource(R.drawable.bg_play_selector);
                break;
            //视频点播准备完成，隐藏loading
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                mProgress.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    public void resume() {
        // Only the overlay and icon change here; the player itself is driven through
        // mVodController from onClick.
        onShow();
        mStart.setImageResource(R.drawable.bg_pause_selector);
    }

    public void pause() {
        onShow();
        mStart.setImageResource(R.drawable.bg_play_selector);
    }

    public void onReplay() {
        resume();
    }

    public boolean isLockScreen() {
        // Always false here, so every lock check in the gesture and touch paths passes; subclasses
        // can override it.
        return false;
    }

    public void onScreenModeChange(int currentMode) {
        // Mode 1 shows the fullscreen icon and mode 4 hides it; any other value leaves it as is.
        // The fullscreen click requests mode 4.
        switch (currentMode) {
            // 窗口模式
            case 1:
                mEnlarge.setVisibility(View.VISIBLE);
                break;
            // 全屏模式
            case 4:
                mEnlarge.setVisibility(View.GONE);
                break;
        }
    }

    /*设置标题*/
    public void setVodTitle(String title) {
        mTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void setSuperPlayerListener(SuperPlayerListener player) {
        mPlayerListener = player;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The close branch is reached by subclasses that register their close view with this
        // listener.
        if (i == R.id.back) {
            if (mPlayerListener != null) {
                mPlayerListener.onBackPress(true);
            }
        } else if (i == R.id.start) {
            // mVodController is not null-checked here, in the seek paths or in onProgressChanged,
            // so setVodController has to be called before the user can interact.
            if (mVodController.isPlaying()) {
                mVodController.pause();
            } else {
                if (!mVodController.isPlaying()) {
                    // Not playing: a finished clip replays. An isPlaying flag still set from
                    // PLAY_EVT_PLAY_BEGIN means it was paused, so it resumes. Otherwise playback
                    // never began and onReplay starts it.
                    if (isPlayComplete) {
                        mVodController.onReplay();
                    } else {
                        if(isPlaying){
                            mVodController.resume();
                        }else{
                            mVodController.onReplay();
                        }
                    }
                }

            }
            onShow();
        } else if (i == R.id.fullscreen) {
            if (mPlayerListener != null) {
                // 请求切换到全屏模式
                mPlayerListener.fullScreen(4);
            }
        } else if (i == R.id.close) {
            if (mPlayerListener != null) {
                mPlayerListener.jumpIgnore();
            }
        }
    }

    public void showBackBtn(int visible) {
        mBack.setVisibility(visible);
    }

    public void showCloseBtn(int visible) {
        //不显示关闭按钮
    }

    public void onShow() {
        // While playing, the button appears only if pause is enabled; when the guard fails,
        // isShowing keeps its old value.
        if (!isPlaying || enablePausePlay) {
            isShowing = true;
            mStart.setVisibility(View.VISIBLE);
        }
    }

    public void onHide() {
        isShowing = false;
        mStart.setVisibility(View.INVISIBLE);
    }

    protected void onToggleControllerView() {
        // Showing restarts the 7 second hide timer through cancelDismiss followed by onDismiss;
        // hiding leaves any pending post in place.
        if (!isLockScreen()) {
            if (isShowing) {
                onHide();
            } else {
                onShow();
                cancelDismiss();
                onDismiss();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        if (!isLockScreen()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A finished seek drag is clamped to 0..max and turned into a position, e.g. 5000
                // of 10000 with a duration of 200 seeks to 100; then the drag flag is cleared.
                if (mVideoGestureUtil != null && mVideoGestureUtil.isVideoProgressModel()) {
                    int curProgress = mVideoGestureUtil.getVideoProgress();
                    int max = mSeek.getMax();
                    if (curProgress > max) {
                        curProgress = max;
                    }

                    if (curProgress < 0) {
                        curProgress = 0;
                    }
                    mSeek.setProgress(curProgress);
                    float percent = curProgress * 1.0f / max;
                    int position = (int) (mVodController.getDuration() * percent);
                    mVodController.seekTo(position);
                    mIsChangingSeekBarProgress = false;
                }
            }
        }
        // A finger down stops the pending hide, and lifting it posts a new one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelDismiss();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            onDismiss();
        }
        return true;
    }

    public void setEnableAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void onDismiss() {
        // Posts the hide after 7 seconds; two calls without cancelDismiss in between leave two
        // pending posts.
        if (autoDismiss && mCtrlHideRunnable != null) {
            getHandler().postDelayed(mCtrlHideRunnable, 7*1000);
        }
    }

    public void cancelDismiss() {
        // removeCallbacks drops every pending post of this runnable.
        if (autoDismiss && mCtrlHideRunnable != null) {
            getHandler().removeCallbacks(mCtrlHideRunnable);
        }
    }

    public void enableSeekProgress(boolean enabled) {
        // Turns off both the bar and seek dragging in the gesture utility, so the two seek paths
        // stay in step.
        mSeek.setEnabled(enabled);
        if (mVideoGestureUtil != null) {
            mVideoGestureUtil.enableSeekProgress(enabled);
        }
    }

    public void enablePausePlay(boolean enabled){
        enablePausePlay = enabled;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mGestureVideoProgressLayout != null) {
            if(fromUser){
                mGestureVideoProgressLayout.show();
                float percent = progress / (float) seekBar.getMax();
                float curPlayDuration = mVodController.getDuration() * percent;
                mGestureVideoProgressLayout.setTimeText(TCTimeUtils.formattedTime((long) curPlayDuration) + " / " + TCTimeUtils.formattedTime((long) mVodController.getDuration()));
                mGestureVideoProgressLayout.setProgress(progress);
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Holding the bar stops the pending hide, so the controls stay up during the drag.
        cancelDismiss();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int curProgress = seekBar.getProgress();
        int max = seekBar.getMax();
        // Example: progress 7500 of 10000 seeks to 75% of the duration, then calls resume even if
        // playback was paused.
        if(curProgress >=0 && curProgress <= max){
            float progress = ((float)curProgress) / max;
            int position = (int) (mVodController.getDuration() * progress);
            mVodController.seekTo(position);
            mVodController.resume();
        }
        onDismiss();
    }

    public abstract void updateVideoQuality(TCVideoQuality tcQuality);

    public abstract void release();

    /**
     * Holds the controller only through a WeakReference, so a post still pending on the handler
     * does not keep the view reachable; once it is collected, run returns without doing anything.
     */
    protected static class CtrlHideRunnable implements Runnable {
        public WeakReference<XxsControllerBase> mWefControlBase;

        public CtrlHideRunnable(XxsControllerBase controlBase) {
            mWefControlBase = new WeakReference<>(controlBase);
        }

        @Override
        public void run() {
            if (mWefControlBase == null || mWefControlBase.get() == null) {
                return;
            }
            mWefControlBase.get().onHide();
        }
    }
}
