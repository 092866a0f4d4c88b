/*
 * Embeds a TXVodPlayer in a layout that holds a TXCloudVideoView and a controller view, both
 * stacked inside one FrameLayout container. UI actions from the controller come back through the
 * inner VodController object. Player events reach onPlayEvent and are forwarded to the controller
 * for progress, quality and UI updates. setController must run before playUrl, because playUrl and
 * onPlayEvent call mController without a null check. The screen mode (1 window, 2 or 4 full
 * screen) decides whether both views sit in the container or in the activity's content view. Each
 * playback session's wall-clock length is reported when stopPlay ends it.
 */
package com.tencent.liteav.demo.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priroren.bee.utils.AppUtils;
import com.priroren.bee.utils.LogUtil;
import com.tencent.liteav.demo.play.controller.TCVodControllerBase;
import com.tencent.liteav.demo.play.controller.XxsControllerBase;
import com.tencent.liteav.demo.play.net.LogReport;
import com.tencent.liteav.demo.play.net.TCHttpURLClient;
import com.tencent.liteav.demo.play.utils.SuperPlayerUtil;
import com.tencent.liteav.demo.play.view.TCVideoQuality;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Collections;

public class XxsPlayer extends RelativeLayout implements ITXVodPlayListener {
    TXCloudVideoView mVideoView;
    FrameLayout mContainer;
    XxsControllerBase mController;
    private SuperPlayerModel mCurPlayerModel;
    /**
     * Set by onHWAcceleration before a restart; the first I-frame of the restarted stream consumes
     * and clears it.
     */
    private boolean mIsHWAcceleration;
    /**
     * Only m3u8 URLs get a bitrate list built when the player reports PREPARED.
     */
    private boolean mIsM3u8;
    /**
     * Cleared on every playUrl, so the default bitrate is applied once per started URL even if
     * PREPARED fires again.
     */
    private boolean mDefQualitySet;
    // 屏幕模式：1 窗口，2/4 全屏
    private int mScreenMode = 1;
    /**
     * Mode in which a back press is not consumed; set through onDefaultScreenMode.
     */
    private int mDefaultMode = 1;
    // 播放状态：1 播放中，2 已停止
    private int mCurrentPlayState = 1;

    private TXVodPlayConfig mVodPlayConfig;
    private TXVodPlayer mVodPlayer;
    /**
     * -1 means no session is waiting to be reported; playUrl sets it and reportPlayTime consumes
     * it.
     */
    private long mReportVodStartTime = -1;

    /**
     * Callback handed to the controller view so its buttons drive the player; getDuration,
     * getCurrentPlaybackTime and isPlaying have no null check and rely on playUrl having created
     * the player.
     */
    private TCVodControllerBase.VodController mVodController = new TCVodControllerBase.VodController() {
        @Override
        public void start() {
        }

        @Override
        public void onPlayScreenChanged(int mode) {
            // An unchanged mode returns early, so the views are not re-parented and the controller
            // is not notified twice.
            if (mScreenMode == mode) return;
            if (mController.isLockScreen()) return; // 锁屏时不需要处理横竖屏切换逻辑

            // Views are moved first, then orientation is requested, then the mode is stored and
            // pushed to the controller; mode 1 maps to direction 2 (portrait), 2 or 4 to direction
            // 1 (landscape), and any other value changes nothing but is still stored.
            fullScreen(mode);
            switch (mode) {
                case 1:
                    rotateScreenOrientation(2);
                    break;
                case 2:
                case 4:
                    rotateScreenOrientation(1);
                    break;
                default:
                    break;
            }
            mScreenMode = mode;
            mController.onScreenModeChange(mScreenMode);
        }

        @Override
        public boolean onBackPress() {
            // With default 1 and current 2, the view switches to mode 1 and returns true; with
            // default 2 and current 1, case 1 falls through to false, so the host handles back.
            if (mScreenMode != mDefaultMode) {
                switch (mScreenMode) {
                    case 1:
                        break;
                    case 2:
                    case 4:
                        onPlayScreenChanged(1);
                        return true;
                    default:
                        // An unknown mode consumes the back press without changing anything.
                        return true;
                }
            }
            return false;
        }

        @Override
        public void resume() {
            if (mVodPlayer != null) {
                mVodPlayer.resume();
            }
            mController.resume();
        }

        @Override
        public void pause() {
            if (mVodPlayer != null) {
                mVodPlayer.pause();
            }

            mController.pause();
        }

        @Override
        public float getDuration() {
            return mVodPlayer.getDuration();
        }

        @Override
        public float getCurrentPlaybackTime() {
            return mVodPlayer.getCurrentPlaybackTime();
        }

        @Override
        public void seekTo(int time) {
            if (mVodPlayer != null) {
                mVodPlayer.seek(time);
            }
        }

        @Override
        public boolean isPlaying() {
            return mVodPlayer.isPlaying();
        }

        @Override
        public void onSnapshot() {
            if (mVodPlayer != null)
                mVodPlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                    @Override
                    public void onSnapshot(Bitmap bitmap) {
                    }
                });
        }

        @Override
        public void onQualitySelect(TCVideoQuality quality) {
            if (mVodPlayer != null) {
                // Index -1 marks the plain URL entry: the current position is read before
                // stopping, so playback restarts at that URL from the same point.
                if (quality.index == -1) {
                    //针对原始的url播放
                    float time = mVodPlayer.getCurrentPlaybackTime();
                    mVodPlayer.stopPlay(true);
                    mVodPlayer.setStartTime(time);
                    mVodPlayer.startPlay(quality.url);
                } else {
                    // Otherwise the quality's index is passed straight to the player to switch
                    // streams in place.
                    mVodPlayer.setBitrateIndex(quality.index);
                }
            }
        }

        @Override
        public void onSpeedChange(float speedLevel) {
            if (mVodPlayer != null) {
                mVodPlayer.setRate(speedLevel);
            }
        }

        @Override
        public void onMirrorChange(boolean isMirror) {
            if (mVodPlayer != null) {
                mVodPlayer.setMirror(isMirror);
            }
        }

        @Override
        public void onHWAcceleration(boolean isAccelerate) {
            // The flag is stored before the restart, so once the new stream's first I-frame
            // arrives onPlayEvent seeks to the playback time.
            mIsHWAcceleration = isAccelerate;
            if (mVodPlayer != null) {
                mVodPlayer.enableHardwareDecode(isAccelerate);
                stopPlay();
                // stopPlay also reports the finished session, and playUrl starts a new report
                // timer.
                playUrl(mCurPlayerModel, true);
            }

        }

        @Override
        public void onFloatUpdate(int x, int y) {
        }

        @Override
        public void onReplay() {
            if (!TextUtils.isEmpty(mCurPlayerModel.videoURL)) {
                playUrl(mCurPlayerModel, true);
            }

            if (mController != null) {
                mController.onReplay();
            }
        }
    };

    /**
     * Every constructor funnels into initUi, so the layout and video view exist however the view
     * is created.
     */
    public XxsPlayer(Context context) {
        super(context);
        initUi(context, null);
    }

    public XxsPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context, attrs);
    }

    public XxsPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public XxsPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUi(context, attrs);
    }


    private void initUi(Context context, AttributeSet attrs) {
        // Inflated into this view; the container found next is where the video and controller
        // views are stacked.
        LayoutInflater.from(context).inflate(R.layout.layout_xxs_player, this);

        mContainer = findViewById(R.id.id_player_container);
        // The video view must be created before addVideoView attaches it to the container.
        initVideoView();
        addVideoView();

        LogReport.getInstance().setAppName(AppUtils.getApplicationName(getContext()));
        LogReport.getInstance().setPackageName(AppUtils.getPackageName(getContext()));
    }

    private void initVideoView() {
        // On the first call mVideoView is still null, so nothing is detached.
        removeVideoView();

        mVideoView = new TXCloudVideoView(getContext());
        mVideoView.setBackgroundColor(Color.BLACK);
    }

    /**
     * Adds the video view filling the container; quitFull also uses it to put the view back.
     */
    public void addVideoView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        mContainer.addView(mVideoView, layoutParams);
    }

    private void removeVideoView() {
        if (mVideoView != null && mVideoView.getParent() != null) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        }
    }

    /**
     * The current screen mode is pushed to the controller before it is attached. Adding it after
     * the video view places it on top in the FrameLayout.
     */
    public void setController(XxsControllerBase controller) {
        mController = controller;
        mController.setVodController(mVodController);
        mController.onScreenModeChange(mScreenMode);

        addController();
    }

    private void addController() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        mContainer.addView(mController, layoutParams);
    }

    private void removeController() {
        if (mController != null && mController.getParent() != null) {
            ((ViewGroup) mController.getParent()).removeView(mController);
        }
    }

    /**
     * Every call stops the previous session and restarts the player with the model's URL. autoPlay
     * decides whether playback begins without a resume call.
     */
    public void playUrl(SuperPlayerModel playerModel, boolean autoPlay) {
        mCurPlayerModel = playerModel;

        // The player is created only on the first call and reused afterwards.
        initVodPlayer(getContext());

        // stopPlay reports the previous session before the timer is reset. It also detaches the
        // listener, which is why setVodListener is called again below.
        stopPlay();
        mReportVodStartTime = System.currentTimeMillis();

        // 1. 把 view 设置给 SDK
        mVodPlayer.setPlayerView(mVideoView);

        mController.setVodTitle(playerModel.title);
        String videoURL = playerModel.videoURL;
        LogUtil.d("PlayerCtrl", "XxsPlayer playUrl videoURL", videoURL, "   ", hashCode());

        // A suffix test, so "a.m3u8" counts as m3u8 while "a.m3u8?x=1" does not.
        mIsM3u8 = videoURL.endsWith(".m3u8");

        // 2. 通过 url 启动播放
        if (mVodPlayer != null) {
            mDefQualitySet = false;
            mVodPlayer.setAutoPlay(autoPlay);
            mVodPlayer.setVodListener(this);
            int ret = mVodPlayer.startPlay(mCurPlayerModel.videoURL);
            // A nonzero return leaves the state at 2, as set by stopPlay.
            if (ret == 0) {
                mCurrentPlayState = 1;
            }
        }
    }

    private void initVodPlayer(Context context) {
        if (mVodPlayer == null) {
            mVodPlayer = new TXVodPlayer(context);

            SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
            mVodPlayConfig = new TXVodPlayConfig();
            // Cached media goes in a txcache folder on external storage; the item limit comes from
            // the global config.
            mVodPlayConfig.setCacheFolderPath(Environment.getExternalStorageDirectory().getPath() + "/txcache");
            mVodPlayConfig.setMaxCacheItems(prefs.maxCacheItem);
            mVodPlayer.setConfig(mVodPlayConfig);
            mVodPlayer.setRenderMode(prefs.renderMode);
            mVodPlayer.setVodListener(this);
            mVodPlayer.enableHardwareDecode(prefs.enableHWAcceleration);
        }
    }

    /**
     * The listener is removed first, so events from the stopped session no longer reach
     * onPlayEvent or the controller.
     */
    public void stopPlay() {
        if (mVodPlayer != null) {
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(false);
        }

        mCurrentPlayState = 2;
        reportPlayTime();
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        LogUtil.d("PlayerCtrl", "XxsPlayer onPlayEvent - "
                , event, "   EVT_DESCRIPTION - ", param.getString("EVT_MSG")
                , "   ", hashCode());

        switch (event) {
            case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                if (mIsHWAcceleration) {
                    // The seek runs only once after a decoding switch, because the flag is cleared
                    // straight away.
                    mVodController.seekTo((int) mVodPlayer.getCurrentPlaybackTime());
                    mIsHWAcceleration = false;
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS: // 播放进度
                // Both values are milliseconds read from the event bundle and passed to the
                // controller unchanged.
                int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
                int duration = param.getInt("EVT_PLAY_DURATION_MS");
                mController.updateVideoProgress(progress, duration);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END: // 播放结束
                // The player stops at the end and the state becomes 2, but no play time is
                // reported until stopPlay runs.
                mVodPlayer.stopPlay(true);
                mCurrentPlayState = 2;
                break;
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                if (mIsM3u8) {
                    // Items are sorted by TXBitrateItem's natural order, and each gets its sorted
                    // position as the quality position. With three items the list holds positions
                    // 0 to 2, and items.get(2) becomes the default.
                    ArrayList<TXBitrateItem> items = mVodPlayer.getSupportedBitrates();
                    if (items == null || items.size() == 0) {
                        // An empty or null list returns from the method, so this event skips the
                        // error check and is not forwarded to the controller.
                        return;
                    }
                    Collections.sort(items);
                    ArrayList<TCVideoQuality> arrayList = new ArrayList<TCVideoQuality>();
                    for (int i = 0, n = items.size(); i < n; ++i) {
                        TXBitrateItem bitrateItem = items.get(i);
                        TCVideoQuality videoQuality = SuperPlayerUtil.convertToVideoQuality(bitrateItem, i);
                        arrayList.add(videoQuality);
                    }
                    if (!mDefQualitySet) {
                        {
                            /*
                             * 视频默认使用排序后最后一项码率
                             */
                            TXBitrateItem defaultitem = items.get(items.size() - 1);
                            // The item's own index field is passed, not its position in the sorted
                            // list.
                            mVodPlayer.setBitrateIndex(defaultitem.index);
                        }

                        {
                            /*
                             * 界面上显示同一默认码率
                             */
                            TXBitrateItem bitrateItem = items.get(items.size() - 1);
                            // Converted with position size-1 so the displayed default matches the
                            // last entry of the list sent below.
                            TCVideoQuality defaultitem = SuperPlayerUtil.convertToVideoQuality(bitrateItem, items.size() - 1);
                            mController.updateVideoQuality(defaultitem);
                        }
                        mDefQualitySet = true;
                    }

                    mController.setVideoQualityList(arrayList);
                }
                break;
        }

        // Negative event codes are errors: the player seeks to 0, stops, and the event message is
        // shown as a toast.
        if (event < 0) {
            mVodPlayer.seek(0);
            mVodPlayer.stopPlay(true);
            Toast.makeText(getContext(), param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        }

        mController.onCtrlUiChanged(event);
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
    }

    /**
     * Moves the views with enterFull or quitFull, then sets system UI flags on the video view.
     * Both window branches set the same flag, full screen adds sticky immersive mode on API 19+,
     * and API 11 and below set no flags.
     */
    private void fullScreen(int mode) {
        View contentView = mVideoView;
        if (contentView == null) {
            return;
        }

        switch (mode) {
            case 1:
                quitFull();
                if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {// lower api
                    contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                break;
            case 2:
            case 4:
                enterFull();
                if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                    contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                break;
        }
    }

    /**
     * 旋转屏幕方向
     *
     * @param direction 方向：1 横屏，2 竖屏
     */
    private void rotateScreenOrientation(int direction) {
        // Orientation can only be requested from an Activity context; otherwise the call does
        // nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        switch (direction) {
            case 1:
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2:
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
        }
    }

    /**
     * Acts only while playing, and the controller is told to pause only when the player was
     * actually paused.
     */
    public void pause() {
        if (mVodPlayer != null && mVodPlayer.isPlaying()) {
            mVodPlayer.pause();
            if (mController != null) {
                mController.pause();
            }
        }
    }

    public void release() {
        if (mController != null) {
            mController.release();
        }
        // The controller and the shared HTTP client are released here, but the player is not
        // stopped.
        TCHttpURLClient.getInstance().release();
    }

    public void resetPlayer() {
        stopPlay();
    }

    /**
     * Unlike the callback's resume, the controller is not notified.
     */
    public void resume() {
        if (mVodPlayer != null) {
            mVodPlayer.resume();
        }
    }

    /**
     * Reports whole seconds, truncated: 2500 ms becomes 2. Resetting to -1 means repeated stopPlay
     * calls report a session only once.
     */
    private void reportPlayTime() {
        if (mReportVodStartTime != -1) {
            long reportEndTime = System.currentTimeMillis();
            long reportDiffTime = (reportEndTime - mReportVodStartTime) / 1000;
            LogReport.getInstance().uploadLogs("supervod", reportDiffTime, 0);
            mReportVodStartTime = -1;
        }
    }

    /**
     * The default is stored before switching, so onBackPress measures against the new value; if
     * the mode is already current, the switch returns early.
     */
    public void onDefaultScreenMode(int mode) {
        mDefaultMode = mode;
        onScreenChanged(mode);
    }

    public void onScreenChanged(int mode) {
        if (mVodController != null) {
            mVodController.onPlayScreenChanged(mode);
        }
    }

    public boolean onBackPress() {
        if (mVodController != null) {
            return mVodController.onBackPress();
        }
        return false;
    }

    public boolean isPlaying() {
        return mVodPlayer != null && mVodPlayer.isPlaying();
    }

    /**
     * Both views move into the activity's content view, the video first so the controller stays on
     * top. With a non-Activity context nothing moves.
     */
    public void enterFull() {
        if (getContext() instanceof Activity) {
            ViewGroup vp = ((Activity) getContext()).findViewById(android.R.id.content);

            //移除Video的所有父view
            removeVideoView();
            removeController();

            //全屏显示Video
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            vp.addView(mVideoView, lp);

            //全屏显示ControllerView
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            vp.addView(mController, lp2);
        }
    }

    /**
     * Detaching first means re-adding works whether the views were in the content view or already
     * in the container, and re-adding the video first keeps the controller on top.
     */
    public void quitFull() {
        //移除Video的所有父view
        removeVideoView();
        removeController();

        addVideoView();
        addController();
    }
}
