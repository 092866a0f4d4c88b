package com.tencent.liteav.demo.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 调音量或亮度时居中显示的图标和 0..100 的进度条，show 之后一秒自动隐藏。
 * 它的高度也是上下滑动手势的尺度，所以在布局中铺满播放区域。
 */
public class TCVolumeBrightnessProgressLayout extends FrameLayout {

    private static final int HIDE_DELAY = 1000;

    private ImageView mImageView;
    private ProgressBar mProgressBar;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    public TCVolumeBrightnessProgressLayout(Context context) {
        super(context);
        init(context);
    }

    public TCVolumeBrightnessProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TCVolumeBrightnessProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = dp(12);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundColor(0xAA000000);
        box.setPadding(padding, padding, padding, padding);

        mImageView = new ImageView(context);
        box.addView(mImageView, new LinearLayout.LayoutParams(dp(40), dp(40)));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        box.addView(mProgressBar, new LinearLayout.LayoutParams(dp(120), LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY);
    }
}
