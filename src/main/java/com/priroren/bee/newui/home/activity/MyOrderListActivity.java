/*
 * Shows the user's goods records as a paged list with pull-to-refresh and load-more. The first
 * page is fetched when the screen opens. Refresh fetches page 1 again and replaces the list, while
 * load-more fetches the next page and appends it. pageNumber is the shared state linking the two
 * gestures, and getData's callback closes both refresh indicators after each response.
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
import com.priroren.bee.newui.business.bean.MyGoodsRecordBean;
import com.priroren.bee.newui.home.adapter.MyOrderListAdapter;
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

public class MyOrderListActivity extends BaseActivity implements OnTitleBarClickListener {
    private int pageSize = 10;
    /**
     * Number of the last page asked for; refresh sets it back to 1 and load-more increments it
     * before fetching.
     */
    private int pageNumber = 1;
    private XxsTitleBar mTitleBar;
    private RecyclerView recyclerView;
    private List<MyGoodsRecordBean.DataBean> list;
    private MyOrderListAdapter myOrderListAdapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list2);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myOrderListAdapter = new MyOrderListAdapter(list, this);
        recyclerView.setAdapter(myOrderListAdapter);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting here means a load-more after a refresh asks for page 2 again, not the
                // page after the one loaded before the refresh.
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
        // The first page loads without any pull gesture; pageNumber is already 1, so the next
        // load-more asks for page 2.
        getData(1);
    }

    private void initData() {

    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {
        // Opens another instance of this same activity on top of the current one.
        startActivity(new Intent(this, MyOrderListActivity.class));
    }

    private void getData(int pageNum) {
        JsonObject jsonObject = new JsonObject();
        // Only the page number is sent in the request body.
        jsonObject.addProperty("pageNumber", pageNum);
        ApiService.myGooodsRecord(new ApiSubscriber<MyGoodsRecordBean>() {
            @Override
            public void onResult(MyGoodsRecordBean result) {
                super.onResult(result);
                // Page 1 takes the response list as the new list; later pages are added to the
                // end. Example: after page 1 with 10 rows, page 2 with 10 rows leaves 20 rows in
                // the adapter.
                if (pageNum == 1) {
                    list = result.data;
                } else {
                    list.addAll(result.data);
                }
                myOrderListAdapter.setData(list);
                if (refreshLayout != null) {
                    // Both indicators are finished whatever gesture started the request; each ends
                    // 200 ms later, and one that is not active is simply left alone.
                    refreshLayout.finishRefresh(200);
                    refreshLayout.finishLoadmore(200);//延时200毫秒后结束刷新和加载状态
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                pageNumber = PageLoadUtil.failed(refreshLayout, pageNum, pageNumber);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                pageNumber = PageLoadUtil.failed(refreshLayout, pageNum, pageNumber);
            }
        }, jsonObject);
    }

    /**
     * 刷新
     *
     * @param refreshlayout
     */
    private void getrefRecommendNews(RefreshLayout refreshlayout) {
        getData(1);
    }

    /**
     * 加载更多
     *
     * @param refreshlayout
     */
    private void loadMoreNews(RefreshLayout refreshlayout) {
        // Incremented before the request, so page 1 followed by two load-mores asks for pages 2
        // and 3.
        pageNumber++;
        getData(pageNumber);
    }
}
