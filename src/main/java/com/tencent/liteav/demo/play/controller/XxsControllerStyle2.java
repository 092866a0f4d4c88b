/*
 * Controller variant whose close control is a TextView, with setters to show or hide the
 * fullscreen button, the start button and the whole top area. The base constructor inflates
 * layout_xxs_player_style_2 and then calls initUi, which routes close taps into the base onClick
 * and on to the listener's jumpIgnore. Quality updates and release do nothing.
 */
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.liteav.demo.play.R;
import com.tencent.liteav.demo.play.view.TCVideoQuality;

public class XxsControllerStyle2 extends XxsControllerBase{

    TextView mClose;

    public XxsControllerStyle2(Context context) {
        super(context);
    }

    public XxsControllerStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XxsControllerStyle2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public XxsControllerStyle2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResource(){
        return R.layout.layout_xxs_player_style_2;
    }

    @Override
    protected void initUi(Context context, AttributeSet attrs){
        super.initUi(context, attrs);

        // Found in the layout the base constructor already inflated; the field has no initializer,
        // so this assignment is kept.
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
     * The base onShow, onHide and playback events also change this button's visibility, so a later
     * call of theirs overrides it.
     */
    public void showStartBtn(int visible) {
        mStart.setVisibility(visible);
    }

    public void showTop(int visible) {
        // topArea is the R.id.layout_top view found in the base initUi.
        topArea.setVisibility(visible);
    }
}
