/*
 * Shows the buy and sell order lists as two swipeable tabs. initStl builds two MyBuyListFragment
 * pages, created with 0 and 1, and pairs them by index with the titles 买入 and 卖出. A SmartTabLayout
 * is then bound to the ViewPager. The inner adapter returns the prebuilt fragments, takes its page
 * count from titles and reads the titles array by position, so both lists must stay the same
 * length and order.
 */
package com.priroren.bee.newui.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.newui.business.fragment.MyBuyListFragment;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

/**
 * 我买入的，我卖出的订单列表页面
 */
public class MyOrderListActivity extends BaseActivity implements OnTitleBarClickListener {
    private static final String TAG = MyOrderListActivity.class.getSimpleName();
    private XxsTitleBar mTitleBar;
    private SmartTabLayout stl;
    private ViewPager vp_content;
    private List<Fragment> fragmentList;
    private OrderListPagerAdapter orderListPagerAdapter;
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        Sofia.with(this)
                .invasionStatusBar()//设置状态栏沉浸
                .statusBarDarkFont();//状态栏字体是深色，不写默认为亮色
        initView();
    }

    private void initView() {
        stl = findViewById(R.id.stl);
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        vp_content = findViewById(R.id.vp_content);
        mTitleBar.setOnTitleBarClickListener(this);
        initStl();
    }

    private void initStl() {
        // Index order must match fragmentList below: position 0 is the buy list and position 1 the
        // sell list.
        titles = new String[]{"买入", "卖出"};
        fragmentList = new ArrayList<>();
        fragmentList.add(MyBuyListFragment.getInstance(0));
        fragmentList.add(MyBuyListFragment.getInstance(1));
        orderListPagerAdapter = new OrderListPagerAdapter(getSupportFragmentManager());
        // With only two pages, a limit of 1 keeps both fragments alive while swiping.
        vp_content.setOffscreenPageLimit(1);
        vp_content.setAdapter(orderListPagerAdapter);
        stl.setViewPager(vp_content);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    /**
     * 买入和卖出订单列表 pageradapter
     */
    class OrderListPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the position last passed to setPrimaryItem, i.e. the page the pager shows.
         */
        int currentFragmentPosition;

        public OrderListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initStl rather than creating new ones per call.
            return fragmentList.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragmentPosition = position;
        }

        @Override
        public int getCount() {
            // Page count comes from titles, so adding a fragment without a title hides it, and a
            // title without a fragment makes getItem fail.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
