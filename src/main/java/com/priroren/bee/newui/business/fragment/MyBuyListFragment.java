/*
 * Lists orders from ApiService.myOrderList for one side, 0 for buy and 1 for sell, fetched one
 * page at a time. initView builds the list and registers for EventBus events; initListener wires
 * pull-to-refresh and load-more and requests page 1; a "business_order" event reloads page 1. The
 * side is also handed to MyBuyListAdapter, whose row countdown is stopped in onStop and resumed by
 * rebinding in onStart.
 */
package com.priroren.bee.newui.business.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.fragment.BaseFragment;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.business.adapter.MyBuyListAdapter;
import com.priroren.bee.newui.business.bean.MyOrderListBean;
import com.priroren.bee.newui.utils.SimpleDividerItemDecoration;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyBuyListFragment extends BaseFragment {
    private static final String TAG = MyBuyListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<MyOrderListBean.DataBean> list;
    private MyBuyListAdapter myBuyListAdapter;

    private int position = 0;
    private SmartRefreshLayout refreshLayout;

    private int pageSize = 10;
    /**
     * Last page requested; load-more increments it before the request, and refresh or the event
     * resets it to 1.
     */
    private int pageNumber = 1;

    public static final MyBuyListFragment getInstance(int pos) {
        MyBuyListFragment fragment = new MyBuyListFragment();
        fragment.position = pos;
        Bundle args = new Bundle();
        args.putInt("position", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_buy_list;
    }

    @Override
    protected void initView(View inflate) {
        // Unregistered only in onDestroy, so events keep arriving while the view is gone, until
        // the fragment itself is destroyed.
        EventBus.getDefault().register(this);
        recyclerView = inflate.findViewById(R.id.recycler_view);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);

        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Built after onCreate has restored position from the arguments, so the adapter gets the
        // right side.
        myBuyListAdapter = new MyBuyListAdapter(list, getContext(), position);
        recyclerView.setAdapter(myBuyListAdapter);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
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
        // The first page is requested here, after the refresh and load-more listeners are set.
        getData(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments outlive a re-creation of the fragment; the field does not.
        if (getArguments() != null) {
            position = getArguments().getInt("position", position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void getData(int pageNum) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNumber", pageNum);
        // Only 0 and 1 add a type; any other position sends just the page number.
        if (position == 0) {
            //0:买入
            jsonObject.addProperty("type", 0);

        } else if (position == 1) {
            //1:卖出
            jsonObject.addProperty("type", 1);
        }
        ApiService.myOrderList(new ApiSubscriber<MyOrderListBean>() {
            @Override
            public void onResult(MyOrderListBean result) {
                super.onResult(result);

                // Page 1 swaps in the response's list, which later pages append to; the adapter is
                // then handed whichever list is current.
                if (pageNum == 1) {
                    list = result.data;
                } else {
                    list.addAll(result.data);
                }

                myBuyListAdapter.setData(list);
                if (refreshLayout != null) {
                    // Both are finished with a 200 ms delay, since the reply may end either
                    // gesture.
                    refreshLayout.finishRefresh(200);
                    refreshLayout.finishLoadmore(200);
                }
            }
        }, jsonObject);
    }

    private void getrefRecommendNews(RefreshLayout refreshlayout) {
        getData(1);
    }

    private void loadMoreNews(RefreshLayout refreshlayout) {
        // Incremented before fetching, so after page 1 the first load-more asks for page 2.
        pageNumber++;
        getData(pageNumber);
    }

    @Subscribe
    public void onEvent(MainEvent event) {
        // Only "business_order" reloads; it restarts paging at page 1.
        if ("business_order".equals(event.getContent())) {
            //刷新我的购买
            pageNumber = 1;
            getData(1);
        }
    }

    /**
     * Binding the rows again starts the countdown thread that onStop ended.
     */
    @Override
    public void onStart() {
        super.onStart();
        myBuyListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the rows' countdown while the fragment is stopped, so it does not keep running in
        // the background.
        myBuyListAdapter.removeTimer();
    }

}
