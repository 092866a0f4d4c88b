/*
 * Shows the price-trend line chart, a header button that gates entry to the order list, and a
 * two-tab pager of buy and sell listings. initView binds the views, then sets up the chart
 * WebView, builds the pager, and finally requests the price trend. The trend reply fills dateArr
 * and priceArr, which refreshLineChart pushes into the chart; the chart is refreshed both when its
 * page finishes loading and when the reply arrives, so the data reaches the chart whichever of the
 * two happens last. The header button asks the server for the trading status and routes to the
 * order list, certification, or a toast.
 */
package com.priroren.bee.newui.business.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.fragment.BaseFragment;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.business.activity.MyOrderListActivity;
import com.priroren.bee.newui.business.bean.IsPayBean;
import com.priroren.bee.newui.business.bean.PriceTrendBean;
import com.priroren.bee.newui.business.utils.EchartOptionUtil;
import com.priroren.bee.newui.business.utils.EchartView;
import com.priroren.bee.newui.my.activity.CertificationActivity;
import com.priroren.bee.utils.TimeUtil;
import com.priroren.bee.utils.ToastUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class BusinessFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = BusinessFragment.class.getSimpleName();
    private BusinessPagerAdapter businessPagerAdapter;
    private List<Fragment> fragmentList;
    private RelativeLayout head_right_btn;
    /**
     * Chart x labels and y values, built from the trend reply in reverse of the server's list
     * order; both stay null until a non-empty reply arrives.
     */
    private String[] dateArr;
    private String[] priceArr;

    public static final BusinessFragment getInstance() {
        return new BusinessFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business;
    }

    private EchartView lineChart;
    private SmartTabLayout stl;
    private ViewPager vp_content;
    private String[] titles;

    @Override
    protected void initView(View inflate) {
        head_right_btn = inflate.findViewById(R.id.head_right_btn);
        lineChart = inflate.findViewById(R.id.lineChart);
        stl = inflate.findViewById(R.id.stl);
        vp_content = inflate.findViewById(R.id.vp_content);
        initEchats();
        initStl();
        initEchatsData();
    }

    private void initEchatsData() {
        ApiService.priceTrend(new ApiSubscriber<PriceTrendBean>() {
            @Override
            public void onResult(PriceTrendBean result) {
                super.onResult(result);
                // A null or empty reply leaves the arrays and the chart as they were.
                if (result != null && result.data != null && result.data.size() > 0) {
                    dateArr = new String[result.data.size()];
                    priceArr = new String[result.data.size()];
                    // Walks the list from its last entry down to index 0 and writes each at
                    // length-(i+1), which reverses it: with 3 entries, item 2 lands in slot 0 and
                    // item 0 in slot 2.
                    for (int i = result.data.size() - 1; i < result.data.size() && i >= 0; i--) {
                        // The timestamp is passed as a string and formatted as month/day for the
                        // axis label.
                        dateArr[dateArr.length - (i + 1)] = TimeUtil.timeStampToDate(result.data.get(i).createDate + "", "MM/dd");
                        priceArr[priceArr.length - (i + 1)] = result.data.get(i).price + "";
                    }
                    refreshLineChart();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        head_right_btn.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_right_btn:
                checkIsPay();
                break;
        }
    }

    private void checkIsPay() {
        ApiService.isPay(new ApiSubscriber<IsPayBean>() {
            @Override
            public void onResult(IsPayBean result) {
                super.onResult(result);
                // A reply without a status code does nothing; 0 opens the order list, 2 requires
                // real-name certification first, and any other value only shows the
                // contact-support toast.
                if (result != null && result.data != null && result.data.isPay != null) {
                    if (result.data.isPay == 0) {
                        startActivity(new Intent(getContext(), MyOrderListActivity.class));
                    } else if (result.data.isPay == 2) {
                        ToastUtils.showShort("请先实名认证!");
                        startActivity(new Intent(getContext(), CertificationActivity.class));
                    } else {
                        ToastUtils.showShort("请联系客服激活交易功能!");
                    }
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initEchats() {
        WebSettings webSettings = lineChart.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is turned on because the chart is drawn by script inside the WebView page.
        lineChart.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载完毕后才能对chart进行操作
                refreshLineChart();
            }
        });
    }

    /**
     * Sends the current arrays to the chart: on page load and again when the price reply arrives.
     */
    private void refreshLineChart() {
        lineChart.refreshEchartsWithOption(EchartOptionUtil.getLineChartOptions(dateArr, priceArr));
    }

    private void initStl() {
        titles = new String[]{"买入", "卖出"};
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(BuyListFragment.getInstance(0));
        fragmentList.add(BuyListFragment.getInstance(1));
        // The pages are this fragment's children, so they live and are restored with its view.
        businessPagerAdapter = new BusinessPagerAdapter(getChildFragmentManager());
        // With two pages and a limit of 1, the page not shown is always kept, so neither list
        // fragment is torn down when switching tabs.
        vp_content.setOffscreenPageLimit(1);
        vp_content.setAdapter(businessPagerAdapter);
        stl.setViewPager(vp_content);
    }

    /**
     * Serves the pre-built BuyListFragment instances; getCount comes from titles, so titles and
     * fragmentList must stay the same length.
     */
    class BusinessPagerAdapter extends FragmentPagerAdapter {
        /**
         * Position the pager last made primary, updated in setPrimaryItem.
         */
        int currentFragmentPosition;

        public BusinessPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for
            // the position, so after a restore the restored pages are shown instead of these
            // instances.
            return fragmentList.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            this.currentFragmentPosition = position;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
