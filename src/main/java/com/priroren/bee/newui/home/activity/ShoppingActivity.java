/*
 * Shows the paged goods list in a RecyclerView with pull-to-refresh and load-more. getData
 * requests one page. Page 1 replaces the list and any later page is appended, then the adapter
 * gets the result and both refresh indicators are stopped. pageNumber is shared by the refresh,
 * load-more and failure paths: refresh resets it to 1, load-more increments it before requesting,
 * and a failed request sets it from PageLoadUtil.failed. The title bar's right button opens
 * MyOrderListActivity.
 */
package com.priroren.bee.newui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.home.adapter.ShoppingAdapter;
import com.priroren.bee.newui.home.bean.GoodsListBean;
import com.priroren.bee.newui.utils.SimpleDividerItemDecoration;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.priroren.bee.newui.utils.PageLoadUtil;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

public class ShoppingActivity extends BaseActivity implements OnTitleBarClickListener {
    private RecyclerView recyclerView;
    private List<GoodsListBean.DataBean> list;
    private ShoppingAdapter shoppingAdapter;
    private XxsTitleBar mTitleBar;
    private SmartRefreshLayout refreshLayout;
    private int pageSize = 10;
    /**
     * The page last asked for by load-more. Refresh resets it to 1, and a failed request replaces
     * it with PageLoadUtil.failed's return value.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        //设置状态栏
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        initView();
        initListener();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        refreshLayout = findViewById(R.id.refreshLayout);
        list = new ArrayList<>();

        //初始化适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        shoppingAdapter = new ShoppingAdapter(list, this);
        recyclerView.setAdapter(shoppingAdapter);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting here makes the next load-more ask for page 2.
                pageNumber = 1;
                getrefRecommendNews(refreshlayout);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMoreNews(refreshlayout);
            }
        });
        // The first page is requested once listeners are set; its result replaces the empty list
        // created in initView.
        getData(pageNumber);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {
        startActivity(new Intent(ShoppingActivity.this, MyOrderListActivity.class));
    }

    private void getData(int pageNum) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNumber", pageNum);
        ApiService.goodsList(new ApiSubscriber<GoodsListBean>() {
            @Override
            public void onResult(GoodsListBean result) {
                super.onResult(result);
                // pageNum is the value captured for this request, not the field, so each response
                // is placed by the page it asked for even if pageNumber changed meanwhile. Page 1
                // takes the response's own list object, and later pages are appended to that
                // object.
                if (pageNum == 1) {
                    list = result.data;
                } else {
                    list.addAll(result.data);
                }
                shoppingAdapter.setData(list);

                if (refreshLayout != null) {
                    // Both finish calls run, so whichever gesture started the request, refresh or
                    // load-more, stops its indicator after a 200 ms delay.
                    refreshLayout.finishRefresh(200);
                    refreshLayout.finishLoadmore(200);
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                // The helper gets the layout, the page that failed and the current counter. Its
                // return value decides which page the next load-more requests.
                pageNumber = PageLoadUtil.failed(refreshLayout, pageNum, pageNumber);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                pageNumber = PageLoadUtil.failed(refreshLayout, pageNum, pageNumber);
            }
        }, jsonObject);
    }

    private void getrefRecommendNews(RefreshLayout refreshlayout) {
        getData(1);
    }

    private void loadMoreNews(RefreshLayout refreshlayout) {
        // The page is incremented before the request: starting from 1, load-more asks for page 2,
        // then page 3.
        pageNumber++;
        getData(pageNumber);
    }
}
