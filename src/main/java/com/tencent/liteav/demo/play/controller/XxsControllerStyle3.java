/*
 * Controller variant with a close button and a text view for the time left, on its own layout. The
 * base constructor inflates the layout and calls initUi, which finds both views and routes close
 * taps to the base onClick and on to the listener's jumpIgnore. showTimeLast only writes the given
 * text, and the caller works out the value. Quality updates and release do nothing.
 */
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.liteav.demo.play.R;
import com.tencent.liteav.demo.play.view.TCVideoQuality;

public class XxsControllerStyle3 extends XxsControllerBase{

    ImageView mClose;
    TextView mLast;

    public XxsControllerStyle3(Context context) {
        super(context);
    }

    public XxsControllerStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XxsControllerStyle3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public XxsControllerStyle3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResource(){
        return R.layout.layout_xxs_player_style_3;
    }

    @Override
    protected void initUi(Context context, AttributeSet attrs){
        super.initUi(context, attrs);

        // Both lookups depend on the base constructor having inflated layout_xxs_player_style_3
        // first; neither field has an initializer, so the values are kept.
        mLast = findViewById(R.id.id_time_last);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this);
    }

    @Override
    public void updateVideoQuality(TCVideoQuality tcQuality) {

    }

    @Override
    public void release() {
    }

    public void showFullScreenBtn(int visible) {
        mEnlarge.setVisibility(visible);
    }

    public void showStartBtn(int visible) {
        // The base onShow, onHide and playback events also set this visibility, so their later
        // calls override it.
        mStart.setVisibility(visible);
    }

    public void showTimeLast(String text) {
        // The text is shown exactly as given.
        mLast.setText(text);
    }

    @Override
    public void showCloseBtn(int visible) {
        //是否显示关闭按钮
        mClose.setVisibility(visible);
    }

}
