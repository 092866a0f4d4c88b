/*
 * Shows a vertical list of grade entries fetched from the server. The adapter is created over an empty list in
 * initView, and getData fills it once the gradeList request returns. initView must run before
 * initListener, because getData's callback writes into fwShopAdapter.
 */
package com.priroren.bee.newui.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.business.utils.RecyclerItemSpace;
import com.priroren.bee.newui.shop.adapter.FwShopAdapter;
import com.priroren.bee.newui.shop.bean.GradeListBean;
import com.priroren.bee.utils.DimenUtil;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

public class FwShopActivity extends BaseActivity implements OnTitleBarClickListener {
    private RecyclerView recyclerView;
    private XxsTitleBar mTitleBar;
    private FwShopAdapter fwShopAdapter;
    /**
     * Starts as an empty list that the adapter is built on; after a successful response it refers
     * to the list the server returned instead.
     */
    private List<GradeListBean.DataBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fw_shop_new);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        initView();
        initListener();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Spacing between rows: 5dp for the first three arguments of RecyclerItemSpace and 0 for
        // the last, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new RecyclerItemSpace(DimenUtil.dip2px(5), DimenUtil.dip2px(5),DimenUtil.dip2px(5), DimenUtil.dip2px(0)));
        fwShopAdapter = new FwShopAdapter(list,this);
        recyclerView.setAdapter(fwShopAdapter);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        getData();
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    private void getData(){
        ApiService.gradeList(new ApiSubscriber<GradeListBean>() {
            @Override
            public void onResult(GradeListBean result) {
                super.onResult(result);
                // Replaces the field's reference instead of copying into the old list, so setData
                // must be called to hand the new list to the adapter.
                list = result.getData();
                fwShopAdapter.setData(list);;
            }
        });
    }
}
