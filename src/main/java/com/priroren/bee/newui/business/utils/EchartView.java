package com.priroren.bee.newui.business.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView showing the line chart page shipped in assets (echarts.html). Callers wait for the page
 * to finish loading, then hand it the chart option JSON through refreshEchartsWithOption.
 */
public class EchartView extends WebView {

    public EchartView(Context context) {
        this(context, null);
    }

    public EchartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EchartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        loadUrl("file:///android_asset/echarts.html");
    }

    /**
     * Draws the chart described by the option JSON (see EchartOptionUtil). A null option is ignored.
     */
    public void refreshEchartsWithOption(String option) {
        if (option == null) {
            return;
        }
        evaluateJavascript("loadChart(" + option + ");", null);
    }
}
