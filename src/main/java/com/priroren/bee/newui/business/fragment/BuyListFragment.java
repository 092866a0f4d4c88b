/*
 * One page of the market listing: position 0 is the buy side and 1 the sell side, set by
 * getInstance and read back from the arguments in onCreate. initView builds the list and requests
 * page 1; pull-to-refresh and the EventBus "refresh" event reload page 1, and load-more asks for
 * the next page, all through getData. Only the buy page queries the server, while the sell page
 * just ends the refresh animation. The action button runs a chain of checks (bound phone, market
 * hours via isPayByTime, then trading status via isPay) before opening MyBuyAndSaleActivity for
 * this side.
 */
package com.priroren.bee.newui.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.fragment.BaseFragment;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.business.activity.MyBuyAndSaleActivity;
import com.priroren.bee.newui.business.adapter.BuyListAdapter;
import com.priroren.bee.newui.business.bean.IsPayBean;
import com.priroren.bee.newui.business.bean.IsPayByTime;
import com.priroren.bee.newui.business.bean.OrderListBean;
import com.priroren.bee.newui.business.utils.RecyclerItemSpace;
import com.priroren.bee.newui.mine.activity.BindPhoneActivity;
import com.priroren.bee.newui.my.activity.CertificationActivity;
import com.priroren.bee.utils.DimenUtil;
import com.priroren.bee.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BuyListFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = BuyListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<OrderListBean.DataBean> list;
    private BuyListAdapter buyListAdapter;
    private TextView tv_business_do;

    /**
     * Set by getInstance, which also keeps it in the arguments, so a re-created fragment reads it
     * back in onCreate.
     */
    private int position = 0;


    private int pageSize = 10;
    /**
     * Last page requested; load-more increments it before fetching, and refresh or the event
     * resets it to 1 so the next load-more asks for page 2.
     */
    private int pageNumber = 1;
    private SmartRefreshLayout refreshLayout;

    public static final BuyListFragment getInstance(int pos) {
        BuyListFragment fragment = new BuyListFragment();
        fragment.position = pos;
        Bundle args = new Bundle();
        args.putInt("position", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_list;
    }

    @Override
    protected void initView(View inflate) {
        recyclerView = inflate.findViewById(R.id.recycler_view);
        tv_business_do = inflate.findViewById(R.id.tv_business_do);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        // Registered with each new view and unregistered in onDestroyView, so events only arrive
        // while the view exists.
        EventBus.getDefault().register(this);

        // Any position other than 0 or 1 keeps the layout's text.
        if (position == 0) {
            tv_business_do.setText("我要买入");
        } else if (position == 1) {
            tv_business_do.setText("我要卖出");
        }
        // This first list is what the adapter starts with; a page-1 reply later replaces the
        // reference with the response's own list.
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The item spacing values are given in dp and converted to pixels here.
        recyclerView.addItemDecoration(new RecyclerItemSpace(
                DimenUtil.dip2px(10),
                DimenUtil.dip2px(15),
                DimenUtil.dip2px(10),
                DimenUtil.dip2px(0)
        ));
        buyListAdapter = new BuyListAdapter(list, getContext());
        recyclerView.setAdapter(buyListAdapter);
        // On the sell page this only ends the refresh animation.
        getData(1);
    }

    @Override
    protected void initListener() {
        tv_business_do.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before reloading so paging restarts from the first page.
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position", position);
        }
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
            case R.id.tv_business_do:
                //需要验证能否交易
                //1.是否在开市时间内
                isTradingTime();
                break;
        }
    }

    private void isTradingTime() {
        // A missing bound phone stops the chain before any request and sends the user to bind one.
        if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
            ToastUtils.showShort("请先绑定手机号!");
            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
        } else {
            ApiService.isPayByTime(new ApiSubscriber<IsPayByTime>() {
                @Override
                public void onResult(IsPayByTime result) {
                    super.onResult(result);
                    // When the market is open the status check runs next; it checks the bound
                    // phone again before its own request.
                    if (result.data.isPay) {
                        checkIsPay();
                    } else {
                        ToastUtils.showShort("当前不在交易市场开放时间段内,请耐心等待交易市场开放!");
                    }
                }
            });
        }
    }

    private void checkIsPay() {
        if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
            ToastUtils.showShort("请先绑定手机号!");
            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
        } else {
            ApiService.isPay(new ApiSubscriber<IsPayBean>() {
                @Override
                public void onResult(IsPayBean result) {
                    super.onResult(result);
                    // A reply without a status code does nothing; 0 opens the buy-or-sell screen,
                    // 2 requires real-name certification, and any other value shows a
                    // disabled-trading toast.
                    if (result != null && result.data != null && result.data.isPay != null) {
                        if (result.data.isPay == 0) {
                            Intent intent = new Intent(getActivity(), MyBuyAndSaleActivity.class);
                            // Passes this page's position (0 buy, 1 sell) under FROM_SRC.
                            intent.putExtra(MyBuyAndSaleActivity.FROM_SRC, position);
                            startActivity(intent);
                        } else if (result.data.isPay == 2) {
                            ToastUtils.showShort("请先实名认证!");
                            startActivity(new Intent(getActivity(), CertificationActivity.class));
                        } else {
                            ToastUtils.showShort("因为交易中超时未操作,交易功能已被禁用,请联系客服激活交易功能!");
                        }
                    }
                }
            });
        }
    }

    private void getData(int pageNum) {
        // Only the buy page fetches; inside this branch position is 0, so the request carries type
        // 0.
        if (position == 0) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("pageNumber", pageNum);
            if (position == 0) {
                //0:买入
                jsonObject.addProperty("type", 0);
            } else if (position == 1) {
                //1:卖出
                jsonObject.addProperty("type", 1);
            }
            ApiService.orderList(new ApiSubscriber<OrderListBean>() {
                @Override
                public void onResult(OrderListBean result) {
                    super.onResult(result);
                    // Page 1 replaces the list with the response's own list, which later pages
                    // then append to; for example a refresh followed by one load-more leaves page
                    // 1 followed by page 2.
                    if (pageNum == 1) {
                        list = result.getData();
                    } else {
                        list.addAll(result.getData());
                    }
                    buyListAdapter.setData(list);
                    if (refreshLayout != null) {
                        // Both are finished, with a 200 ms delay, because the same reply ends
                        // either a pull-to-refresh or a load-more.
                        refreshLayout.finishRefresh(200);
                        refreshLayout.finishLoadmore(200);
                    }
                }
            }, jsonObject);
        } else {
            // The sell page sends no request but still ends any running refresh or load-more so
            // the indicator does not stay spinning.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(200);
                refreshLayout.finishLoadmore(200);
            }
        }
    }

    private void getrefRecommendNews(RefreshLayout refreshlayout) {
        // Always loads page 1; the animation is ended in getData through the refreshLayout field.
        getData(1);
    }

    private void loadMoreNews(RefreshLayout refreshlayout) {
        // Incremented before the request, so after page 1 the first load-more asks for page 2.
        pageNumber++;
        getData(pageNumber);
    }

    @Subscribe
    public void onEvent(MainEvent event) {
        // Only the "refresh" content triggers a reload from page 1; other events are ignored.
        if ("refresh".equals(event.getContent())) {
            //全部买入刷新
            pageNumber = 1;
            getData(1);
        }
    }
}
