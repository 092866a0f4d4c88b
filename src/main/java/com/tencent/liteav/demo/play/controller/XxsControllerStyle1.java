/*
 * Base-controller variant with its own layout, a close button and public setters for the
 * fullscreen and start buttons. The base constructor inflates the layout and calls initUi, which
 * registers the close view with the base onClick, where a tap becomes the listener's jumpIgnore.
 * Quality updates and release do nothing here.
 */
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.liteav.demo.play.R;
import com.tencent.liteav.demo.play.view.TCVideoQuality;

public class XxsControllerStyle1 extends XxsControllerBase{


    ImageView mClose;

    public XxsControllerStyle1(Context context) {
        super(context);
    }

    public XxsControllerStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XxsControllerStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public XxsControllerStyle1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResource(){
        return R.layout.layout_xxs_player_style_1;
    }

    @Override
    protected void initUi(Context context, AttributeSet attrs){
        super.initUi(context, attrs);

        // Assigned during the base constructor's initUi call; the field has no initializer, so the
        // value is kept.
        mClose = findViewById(R.id.close);

        mClose.setOnClickListener(this);
    }

    @Override
    public void updateVideoQuality(TCVideoQuality tcQuality) {

    }

    @Override
    public void release() {
    }

    @Override
    public void showCloseBtn(int visible) {
        //是否显示关闭按钮
        mClose.setVisibility(visible);
    }

    public void showFullScreenBtn(int visible) {
        mEnlarge.setVisibility(visible);
    }

    /**
     * The base onShow, onHide and playback events also set this visibility, so their later calls
     * override it.
     */
    public void showStartBtn(int visible) {
        mStart.setVisibility(visible);
    }
}
