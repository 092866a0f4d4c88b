/*
 * Shows a paged goods list with pull-to-refresh and load-more, plus a header button that opens
 * MyOrderListActivity. getData(pageNum) posts the page number to ApiService.goodsList. Page 1
 * replaces the list and any other page is appended, and then both the refresh and load-more
 * indicators are closed. pageNumber holds the last page requested: onResume and refresh reset it
 * to 1, load-more increments it before its request, and on failure or error it takes the value
 * returned by PageLoadUtil.failed. Each onResume reloads from page 1, so returning to the screen
 * drops any extra pages loaded earlier.
 */
package com.priroren.bee.newui.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.fragment.BaseFragment;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.home.activity.MyOrderListActivity;
import com.priroren.bee.newui.home.adapter.ShoppingAdapter;
import com.priroren.bee.newui.home.bean.GoodsListBean;
import com.priroren.bee.newui.utils.SimpleDividerItemDecoration;
import com.priroren.bee.newui.utils.PageLoadUtil;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ShoppingFragment extends BaseFragment {
    private final static String TAG = ShoppingFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<GoodsListBean.DataBean> list;
    private ShoppingAdapter shoppingAdapter;
    private RelativeLayout head_right_btn;
    private SmartRefreshLayout refreshLayout;
    private int pageSize = 10;//每页显示记录数
    /**
     * Kept in step with requests by onResume, the refresh listener, loadMoreNews and the failure
     * callbacks; getData itself reads only its argument.
     */
    private int pageNumber = 1;//当前页码

    public ShoppingFragment() {
        // Required empty public constructor
    }


    public static final ShoppingFragment getInstance() {
        return new ShoppingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_new;
    }

    @Override
    protected void initView(View inflate) {
        recyclerView = inflate.findViewById(R.id.recycler_view);
        head_right_btn = inflate.findViewById(R.id.head_right_btn);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Starts on an empty list so the RecyclerView has an adapter before the first page
        // arrives.
        shoppingAdapter = new ShoppingAdapter(list, getActivity());
        recyclerView.setAdapter(shoppingAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, so the visible list always starts
        // again from page 1.
        pageNumber = 1;
        getData(1);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                //刷新操作
                pageNumber = 1;
                // getrefRecommendNews ignores the layout it is given; the refresh indicator is
                // closed later by getData's callback.
                getrefRecommendNews(refreshlayout);
            }

        });
        // Load-more goes through loadMoreNews, which advances pageNumber before requesting.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                //加载更多
                loadMoreNews(refreshlayout);
            }
        });
        head_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user's order list.
                startActivity(new Intent(getActivity(), MyOrderListActivity.class));
            }
        });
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

    private void getData(final int pageNum) {
        JsonObject param = new JsonObject();
        param.addProperty("pageNumber", pageNum);
        ApiService.goodsList(new ApiSubscriber<GoodsListBean>() {
            @Override
            public void onResult(GoodsListBean goodsListBean) {
                super.onResult(goodsListBean);
                // Page 1 keeps the response's own list object, and later pages are appended to it;
                // for example, after a page 1 of 10 items and a page 2 of 10 items, the adapter
                // holds 20 rows.
                if (pageNum == 1) {
                    list = goodsListBean.data;
                } else {
                    list.addAll(goodsListBean.data);
                }
                shoppingAdapter.setData(list);

                // Both indicators are finished, with a 200 ms delay, whichever one started the
                // load; the null check covers a response arriving while refreshLayout is unset.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(200);
                    refreshLayout.finishLoadmore(200);
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                // PageLoadUtil.failed receives the layout, the page that failed and the current
                // pageNumber, and its return value becomes the new pageNumber.
                pageNumber = PageLoadUtil.failed(refreshLayout, pageNum, pageNumber);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A thrown error takes the same path as a failed result.
                pageNumber = PageLoadUtil.failed(refreshLayout, pageNum, pageNumber);
            }
        },param);

    }
    /**
     * 商品列表刷新获取
     */
    private void getrefRecommendNews(RefreshLayout refreshlayout) {
        // Always requests page 1; the refresh listener has already reset pageNumber before this
        // call.
        getData(1);
    }

    /**
     * 商品列表上拉加载
     */
    private void loadMoreNews(RefreshLayout refreshlayout) {
        // Incremented before the request, so from page 2 the next request is for page 3; if that
        // request fails, the failure callbacks replace pageNumber with PageLoadUtil's result.
        pageNumber = pageNumber + 1;
        getData(pageNumber);
    }

}
