/*
 * Shows the grade entries that can be bought. initView sets up a vertical RecyclerView with item
 * spacing and an FwShopAdapter over an empty list. initListener then calls getData, which requests
 * ApiService.gradeList and hands the returned list to the adapter. getData's callback calls
 * fwShopAdapter.setData, so the adapter must already exist from initView when the response
 * arrives.
 */
package com.priroren.bee.newui.shop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.fragment.BaseFragment;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.business.utils.RecyclerItemSpace;
import com.priroren.bee.newui.shop.adapter.FwShopAdapter;
import com.priroren.bee.newui.shop.bean.GradeListBean;
import com.priroren.bee.utils.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class FwShopFragment extends BaseFragment {
    private final static String TAG = FwShopFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<GradeListBean.DataBean> list;
    private FwShopAdapter fwShopAdapter;

    public FwShopFragment() {
        // Required empty public constructor
    }


    /**
     * Factory with no arguments; it returns a fresh instance on every call.
     */
    public static final FwShopFragment getInstance() {
        return new FwShopFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fw_shop;
    }

    @Override
    protected void initView(View inflate) {
        recyclerView = inflate.findViewById(R.id.recycler_view);
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Spacing of 5dp on three sides and 0dp on the fourth, each converted to pixels; which
        // side each argument means is set by RecyclerItemSpace.
        recyclerView.addItemDecoration(new RecyclerItemSpace(DimenUtil.dip2px(5), DimenUtil.dip2px(5), DimenUtil.dip2px(5), DimenUtil.dip2px(0)));
        // Starts on an empty list so the RecyclerView has an adapter before any data arrives.
        fwShopAdapter = new FwShopAdapter(list, getActivity());
        recyclerView.setAdapter(fwShopAdapter);
    }

    @Override
    protected void initListener() {
        // The list is fetched once, when listeners are set up; this screen has no refresh or
        // paging.
        getData();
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

    private void getData() {
        ApiService.gradeList(new ApiSubscriber<GradeListBean>() {
            @Override
            public void onResult(GradeListBean honeyListBean) {
                super.onResult(honeyListBean);
                // The response list replaces the initial empty list instead of being copied into
                // it, and the adapter is pointed at that same object.
                list = honeyListBean.getData();
                fwShopAdapter.setData(list);
            }
        });
    }
}
