/*
 * Shows a centered dark box with a time label and a horizontal progress bar, built in code by
 * every constructor. Callers set max, progress and text, then call show. Each call to show delays
 * the automatic hide by one second.
 */
package com.tencent.liteav.demo.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 拖动进度时居中显示的预览：时间文字和进度条，show 之后一秒自动隐藏
 */
public class TCVideoProgressLayout extends FrameLayout {

    /**
     * Delay in milliseconds after the last show call before the box is hidden.
     */
    private static final int HIDE_DELAY = 1000;

    private TextView mTvTime;
    private ProgressBar mProgressBar;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses INVISIBLE rather than GONE, so the layout keeps its space.
            setVisibility(INVISIBLE);
        }
    };

    public TCVideoProgressLayout(Context context) {
        super(context);
        init(context);
    }

    public TCVideoProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TCVideoProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

        mTvTime = new TextView(context);
        mTvTime.setTextColor(Color.WHITE);
        mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        box.addView(mTvTime, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Passing the horizontal style attribute makes this a determinate bar that setMax and
        // setProgress control, not a spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        box.addView(mProgressBar, new LinearLayout.LayoutParams(dp(160), LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMax(int max) {
        mProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setTimeText(String text) {
        mTvTime.setText(text);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing the pending hide first means that repeated show calls during a drag keep the
        // box visible until one second after the last call.
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY);
    }
}
