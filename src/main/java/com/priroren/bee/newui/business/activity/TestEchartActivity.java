/*
 * Draws a price trend line chart in an EchartView web page from data fetched through
 * ApiService.priceTrend. The reply is copied into two parallel string arrays of dates and prices,
 * which refreshLineChart turns into chart options. The chart is redrawn both when the page
 * finishes loading and when the data arrives, so whichever of the two comes second draws it with
 * the data.
 */
package com.priroren.bee.newui.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.business.bean.PriceTrendBean;
import com.priroren.bee.newui.business.utils.EchartOptionUtil;
import com.priroren.bee.newui.business.utils.EchartView;
import com.priroren.bee.utils.TimeUtil;

public class TestEchartActivity extends AppCompatActivity {
    private EchartView lineChart;
    /**
     * Dates as MM/dd text, same length and order as priceArr; both stay null until a non-empty
     * reply arrives.
     */
    private String[] dateArr;
    private String[] priceArr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_echart);
        // The request starts before the WebView exists; the chart is drawn in onPageFinished and
        // again when the reply arrives.
        initEchatsData();
        lineChart = findViewById(R.id.lineChart);
        lineChart.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshLineChart();
            }
        });
    }

    /**
     * Builds the line chart options from the current arrays and pushes them into the web page.
     */
    private void refreshLineChart() {
        lineChart.refreshEchartsWithOption(EchartOptionUtil.getLineChartOptions(dateArr, priceArr));
    }

    private void initEchatsData() {
        ApiService.priceTrend(new ApiSubscriber<PriceTrendBean>() {
            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
            }

            @Override
            public void onResult(PriceTrendBean result) {
                super.onResult(result);
                // A null reply or an empty list leaves the arrays and chart untouched.
                if (result!= null && result.data != null && result.data.size() >0){
                    dateArr = new String[result.data.size()];
                    priceArr = new String[result.data.size()];
                    // Fills the arrays in reverse, so the last reply entry lands at index 0. With
                    // 3 entries, i=2 writes index 0, i=1 index 1 and i=0 index 2. The upper-bound
                    // test always holds, since i starts at size-1 and only decreases.
                    for (int i = result.data.size() - 1; i < result.data.size()&& i >=0 ; i--) {
                        dateArr[dateArr.length - (i+1)] =TimeUtil.timeStampToDate(""+result.data.get(i).createDate,"MM/dd");
                        priceArr[priceArr.length - (i+1)] = ""+result.data.get(i).price;
                    }
                    refreshLineChart();
                }
            }
        });
    }
}
