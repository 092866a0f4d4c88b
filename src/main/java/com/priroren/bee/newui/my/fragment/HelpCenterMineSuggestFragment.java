/*
 * Shows the user's submitted suggestions as a list that grows a page at a time. initData sends the
 * first request for page 1; each load-more gesture increments page and requests again, and results
 * are appended to data, which the adapter displays. An empty or failed page decrements page, so
 * the next load-more asks for the same page again.
 */
package com.priroren.bee.newui.my.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.my.adapter.HelpCenterMineSuggestAdapter;
import com.priroren.bee.newui.my.bean.HelpCenterMineSuggestRequest;
import com.priroren.bee.newui.my.bean.HelpCenterMineSuggestResponse;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterMineSuggestFragment extends Fragment {
    private Context context;
    /**
     * Accumulates every page loaded so far; nothing here clears it, since pull-to-refresh is
     * turned off.
     */
    private List<HelpCenterMineSuggestResponse.DataBean> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private HelpCenterMineSuggestAdapter helpCenterMineSuggestAdapter;
    /**
     * One-based number of the last requested page; rolled back when a request yields nothing.
     */
    private int page = 1;
    private RelativeLayout rl_no_data;

    public static HelpCenterMineSuggestFragment getInstance(Context context) {
        HelpCenterMineSuggestFragment helpCenterMineSuggestFragment = new HelpCenterMineSuggestFragment();
        helpCenterMineSuggestFragment.context = context;
        return helpCenterMineSuggestFragment;
    }

    /**
     * Sets the context again when the system recreates the fragment without getInstance.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_center_mine_suggest_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initData creates the adapter and starts the first request before the load-more listener
        // is attached.
        initData();
        initListener();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rl_no_data = view.findViewById(R.id.rl_no_data);
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (helpCenterMineSuggestAdapter == null) {
            helpCenterMineSuggestAdapter = new HelpCenterMineSuggestAdapter(context, data);
        }
        recyclerView.setAdapter(helpCenterMineSuggestAdapter);
        // Only load-more stays active, so pages can be appended but the list is never reloaded
        // from page 1.
        refreshLayout.setEnableRefresh(false);//默认关闭下拉刷新功能
        getDataFromServer();//执行请求
    }

    private void initListener() {
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advances before requesting; getDataFromServer undoes this if the page comes back
                // empty or fails.
                page++;
                getDataFromServer();
            }
        });
    }

    private void getDataFromServer() {
        HelpCenterMineSuggestRequest helpCenterMineSuggestRequest = new HelpCenterMineSuggestRequest();
        helpCenterMineSuggestRequest.setPageNumber("" + page);
        // Ten items per page; both paging values are sent as strings.
        helpCenterMineSuggestRequest.setPageSize("" + 10);
        ApiService.getMineSuggestAndImageInfo(new ApiSubscriber<HelpCenterMineSuggestResponse>() {
            @Override
            public void onResult(HelpCenterMineSuggestResponse helpCenterMineSuggestResponse) {
                super.onResult(helpCenterMineSuggestResponse);
                // Only a non-empty page is appended and hides the no-data view; an empty page
                // leaves the list as is and rolls page back.
                if (helpCenterMineSuggestResponse.getData() != null && helpCenterMineSuggestResponse.getData().size() > 0) {
                    data.addAll(helpCenterMineSuggestResponse.getData());
                    helpCenterMineSuggestAdapter.setData(data);
                    rl_no_data.setVisibility(View.GONE);
                } else {
                    page--;
                }
                // finishLoadmore runs in every outcome so the loading footer always stops.
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onFailed(ApiResult apiResult) {
                super.onFailed(apiResult);
                page--;
                refreshLayout.finishLoadmore();
                // A failure shows the no-data view even when earlier pages are already listed.
                rl_no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                page--;
                refreshLayout.finishLoadmore();
                rl_no_data.setVisibility(View.VISIBLE);
            }
        }, helpCenterMineSuggestRequest);
    }
}
