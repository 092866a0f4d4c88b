/*
 * Shows a two-tab pager of asset detail lists, each tab backed by a MyAssetDetailListFragment
 * created with index 0 or 1. onCreate inflates the layout and sets a transparent status bar with
 * dark icons. It then runs initView, initStl and initListener in that order, because initStl needs
 * the views that initView looks up. The inner adapter reads the activity's titles array and
 * fragment list, so both must be filled before the adapter is attached.
 */
package com.priroren.bee.newui.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.newui.my.fragment.MyAssetDetailListFragment;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

public class MyAssetDetailsActivity extends BaseActivity implements OnTitleBarClickListener{

    private XxsTitleBar mTitleBar;
    private SmartTabLayout stl;
    private ViewPager vp_content;
    private String[] titles;
    private List<Fragment> fragmentList;
    private MyAssetDetailsPagerAdapter myAssetDetailsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_asset_details);
        Sofia.with(this).invasionStatusBar().
                statusBarDarkFont();
        initView();
        initStl();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        stl = findViewById(R.id.stl);
        vp_content = findViewById(R.id.vp_content);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    private void initStl() {
        // The tab count comes from this array through getCount, so it must stay the same length as
        // fragmentList; a third title without a third fragment would make getItem throw
        // IndexOutOfBoundsException.
        titles = new String[]{"可售资产", "增值资产"};

        fragmentList = new ArrayList<>();
        fragmentList.add(MyAssetDetailListFragment.getInstance(0));
        fragmentList.add(MyAssetDetailListFragment.getInstance(1));

        myAssetDetailsPagerAdapter = new MyAssetDetailsActivity.MyAssetDetailsPagerAdapter(getSupportFragmentManager());
        // A limit of 1 keeps the neighbouring page alive, and with only two pages both fragments
        // stay created at once.
        vp_content.setOffscreenPageLimit(1);
        vp_content.setAdapter(myAssetDetailsPagerAdapter);
        // The tab strip is bound after setAdapter so it can read the page titles from
        // getPageTitle.
        stl.setViewPager(vp_content);
    }

    class MyAssetDetailsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the position last passed to setPrimaryItem, which is the page currently shown.
         */
        int currentFragmentPosition;

        public MyAssetDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragmentPosition = position;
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
