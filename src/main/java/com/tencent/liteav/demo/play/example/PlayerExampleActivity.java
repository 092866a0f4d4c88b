/*
 * Shows the player demo. onCreate wires the controller to the player and to this activity's
 * listener, then starts the intent URL or a local fallback file. Screen-mode and back requests
 * from the controller go back into the player, and back presses it doesn't consume close the
 * activity. The inner controller keeps the VodController it is given, so that the button below the
 * player can cycle qualities through it and show the current quality's title.
 */
package com.tencent.liteav.demo.play.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.liteav.demo.play.R;
import com.tencent.liteav.demo.play.SuperPlayerListener;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.XxsPlayer;
import com.tencent.liteav.demo.play.controller.TCVodControllerBase;
import com.tencent.liteav.demo.play.controller.XxsController;
import com.tencent.liteav.demo.play.view.TCVideoQuality;

import java.io.File;

/**
 * 播放器的用法示例：XxsPlayer 加 XxsController 播放一个视频（intent 的 "url"，默认是一个三档码率的 m3u8 文件）。
 * 控制器上点播放/暂停、拖进度条、点全屏，返回键退出全屏；下方按钮依次切换清晰度。
 */
public class PlayerExampleActivity extends Activity implements SuperPlayerListener {

    public static final String EXTRA_URL = "url";

    private XxsPlayer mPlayer;
    private ExampleController mController;
    private TextView mQuality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_example);
        mPlayer = findViewById(R.id.id_example_player);
        mQuality = findViewById(R.id.id_example_quality);

        mController = new ExampleController(this);
        // Registered before the controller is handed to the player, so controller callbacks can
        // reach this activity.
        mController.setSuperPlayerListener(this);
        mPlayer.setController(mController);

        findViewById(R.id.id_example_quality_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.nextQuality();
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        SuperPlayerModel model = new SuperPlayerModel();
        model.title = getString(R.string.str_player_example_title);
        // Falls back to sample.m3u8 in the app's files directory, with query parameters appended
        // to the file URL.
        model.videoURL = url != null ? url
                : "file://" + new File(getFilesDir(), "sample.m3u8") + "?duration=30&bitrates=400,800,1200&f=.m3u8";
        mPlayer.playUrl(model, true);
    }

    @Override
    public void fullScreen(int mode) {
        mPlayer.onScreenChanged(mode);
    }

    @Override
    public void onBackPress(boolean fullScreen) {
        // If the player reports the press as unhandled, the controller's back request ends the
        // activity.
        if (!mPlayer.onBackPress()) {
            finish();
        }
    }

    @Override
    public void jumpIgnore() {
        finish();
    }

    @Override
    public void onProgressChanged(long progress, long total) {
    }

    @Override
    public void onBackPressed() {
        // Lets the player consume the press first, so back leaves full screen before it leaves the
        // activity.
        if (!mPlayer.onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before releasing the player.
        mPlayer.stopPlay();
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * XxsController that shows the current quality below the player and switches to the next one on request.
     */
    private class ExampleController extends XxsController {

        private TCVodControllerBase.VodController mVod;

        ExampleController(Context context) {
            super(context);
        }

        @Override
        public void setVodController(TCVodControllerBase.VodController vodController) {
            super.setVodController(vodController);
            // Kept because nextQuality sends the chosen quality to the player through it.
            mVod = vodController;
        }

        @Override
        public void updateVideoQuality(TCVideoQuality tcQuality) {
            super.updateVideoQuality(tcQuality);
            // Every quality change reported here also updates the label below the player.
            mQuality.setText(tcQuality.title);
        }

        /** The quality after the current one in the stream's list, from the first again after the last. */
        void nextQuality() {
            if (mVideoQualityList == null || mVideoQualityList.isEmpty() || mDefaultVideoQuality == null) {
                return;
            }
            int next = 0;
            for (int i = 0; i < mVideoQualityList.size(); i++) {
                // Matches by name. If the current quality is not in the list, next stays 0 and the
                // first entry is chosen.
                if (mVideoQualityList.get(i).name.equals(mDefaultVideoQuality.name)) {
                    // With FLU, SD and HD and HD current, (2 + 1) % 3 gives 0, so the list wraps
                    // to FLU.
                    next = (i + 1) % mVideoQualityList.size();
                }
            }
            TCVideoQuality quality = mVideoQualityList.get(next);
            mVod.onQualitySelect(quality);
            updateVideoQuality(quality);
        }
    }
}
