/*
 * Hosts a two-tab screen in which a TabLayout is bound to a ViewPager whose pages come from
 * HelpCenterSuggestAdapter, labelled by titles; the title bar's back action closes it.
 */
package com.priroren.bee.newui.my.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.newui.my.adapter.HelpCenterSuggestAdapter;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

public class HelpCenterSuggestActivity extends BaseActivity {
    XxsTitleBar mTitleBar;
    private TabLayout tablayout;
    private ViewPager viewPager;
    private HelpCenterSuggestAdapter helpCenterSuggestAdapter;
    /**
     * Tab labels in page order, passed to the adapter together with the fragment manager.
     */
    private String[] titles = {"提交建议", "我的建议"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_suggest);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        mTitleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }

            @Override
            public void onTitleRightClick() {
            }
        });
        tablayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

    }

    private void initData() {
        // The null check keeps a single adapter instance. setupWithViewPager runs after setAdapter
        // so the tabs are built from the adapter already set.
        if (helpCenterSuggestAdapter == null) {
            helpCenterSuggestAdapter = new HelpCenterSuggestAdapter(getSupportFragmentManager(), this, titles);
        }
        viewPager.setAdapter(helpCenterSuggestAdapter);
        tablayout.setupWithViewPager(viewPager);
    }

}
