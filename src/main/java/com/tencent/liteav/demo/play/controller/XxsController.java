/*
 * Player controller that adds a thumbnail image and a close button to the shared base controller,
 * using its own layout. The base constructors call the overridden getLayoutResource and initUi, so
 * the extra views are looked up in the same inflated layout as the base views. Playback events in
 * onCtrlUiChanged first update the base play/pause state. The thumbnail is then hidden when
 * playback begins and shown again when it ends. A tap on the close button reaches the base
 * onClick, which forwards it to the player listener's jumpIgnore.
 */
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.liteav.demo.play.R;
import com.tencent.liteav.demo.play.view.TCVideoQuality;
import com.tencent.rtmp.TXLiveConstants;

public class XxsController extends XxsControllerBase implements View.OnClickListener{

    ImageView thumb;
    ImageView mClose;
    /**
     * Holds the last quality passed to updateVideoQuality.
     */
    protected TCVideoQuality mDefaultVideoQuality;


    public XxsController(Context context) {
        super(context);
    }

    public XxsController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XxsController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource(){
        return R.layout.layout_xxs_player_controller;
    }

    @Override
    protected void initUi(Context context, AttributeSet attrs){
        super.initUi(context, attrs);
        //关闭按钮
        mClose = findViewById(R.id.close);
        thumb = findViewById(R.id.id_xxs_player_thumb);
        mClose.setOnClickListener(this);
    }


    @Override
    public void onCtrlUiChanged(int event) {
        // Base handling runs first, so isPlaying, isPlayComplete and the start icon are already
        // updated before the thumbnail changes.
        super.onCtrlUiChanged(event);
        switch (event) {
            //视频播放开始
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                showThumb(View.INVISIBLE);
                break;
            //视频播放结束
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                showThumb(View.VISIBLE);
                break;
        }
    }

    @Override
    public void updateVideoQuality(TCVideoQuality tcQuality) {
        /*
          当前视频的分辨率
         */
        mDefaultVideoQuality = tcQuality;

        if (mVideoQualityList != null && mVideoQualityList.size() != 0) {
            for (int i = 0; i < mVideoQualityList.size(); i++) {
                TCVideoQuality quality = mVideoQualityList.get(i);
                if (quality == null || quality.name == null) {
                    continue;
                }
                /*获取正确的分辨率的位置*/
                if (quality.name.equals(mDefaultVideoQuality.name)) {
                    break;
                }
            }
        }
    }

    @Override
    public void release() {
    }

    /**
     * Callers can load a cover image into this view; it is the same view that onCtrlUiChanged
     * shows again when playback ends.
     */
    public ImageView getThumbImageView() {
        return thumb;
    }

    public void showThumb(int visible) {
        thumb.setVisibility(visible);
    }

    @Override
    public void showCloseBtn(int visible) {
        //是否显示关闭按钮
        mClose.setVisibility(visible);
    }

}
