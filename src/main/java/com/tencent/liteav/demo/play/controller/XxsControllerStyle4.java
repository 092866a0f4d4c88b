/*
 * Bottom-bar video player controller that inflates its own layout, wires a close button and a
 * thumbnail image, and keeps the top area hidden. Playback events from the base controller drive
 * the thumbnail: it is hidden when playback begins and shown again when it ends. Visibility
 * setters let callers toggle the thumbnail, bottom area and close button.
 */
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.liteav.demo.play.R;
import com.tencent.liteav.demo.play.view.TCVideoQuality;
import com.tencent.rtmp.TXLiveConstants;

public class XxsControllerStyle4 extends XxsControllerBase implements View.OnClickListener {

    ImageView mClose;
    ImageView thumb;

    protected TCVideoQuality mDefaultVideoQuality;

    public XxsControllerStyle4(Context context) {
        super(context);
    }

    public XxsControllerStyle4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XxsControllerStyle4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_xxs_player_style_4;
    }

    @Override
    protected void initUi(Context context, AttributeSet attrs) {
        super.initUi(context, attrs);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this);

        thumb = findViewById(R.id.id_xxs_player_thumb);
        // INVISIBLE keeps the top area's layout space, unlike GONE.
        topArea.setVisibility(INVISIBLE);
    }

    @Override
    public void onCtrlUiChanged(int event) {
        // The base handling runs first; events other than play begin and play end leave the
        // thumbnail unchanged.
        super.onCtrlUiChanged(event);
        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                showThumb(View.INVISIBLE);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END: {
                showThumb(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void updateVideoQuality(TCVideoQuality videoQuality) {
        // The quality is stored before the list check, so it is kept even when the list is null or
        // empty; the scan skips null entries and null names.
        mDefaultVideoQuality = videoQuality;
        if(mVideoQualityList == null || mVideoQualityList.size() == 0) return;
        for(int i = 0; i < mVideoQualityList.size(); i++){
            TCVideoQuality quality = mVideoQualityList.get(i);
            if(quality != null && quality.name != null && quality.name.equals(mDefaultVideoQuality.name))
                return;
        }
    }

    @Override
    public void release() {

    }

    public ImageView getThumbImageView(){
        return thumb;
    }

    public void showThumb(int visible) {
        // Expects a View visibility constant; thumb is only assigned in initUi, so this must not
        // run before it.
        thumb.setVisibility(visible);
    }

    public void hideBottomLayout(int visible){
        bottomArea.setVisibility(visible);
    }


    @Override
    public void showCloseBtn(int visible) {
        mClose.setVisibility(visible);
    }

}
