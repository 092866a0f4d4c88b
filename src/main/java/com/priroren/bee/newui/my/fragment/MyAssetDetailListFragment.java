/*
 * Shows one paged list of asset records, chosen by position, with filter choices that come from
 * the server. initView builds the list and asks for the filter options, and initListener wires
 * pull-to-refresh and load-more before it requests page 1. Every load goes through getData, which
 * sends the current type, source and time range together with a page number. Page 1 replaces the
 * rows and later pages are appended. Picking a filter in the title bar updates those shared fields
 * and starts a refresh, so the list reloads from page 1 with the new values.
 */
package com.priroren.bee.newui.my.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.fragment.BaseFragment;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.mine.adapter.MyAssetListAdapter;
import com.priroren.bee.newui.mine.bean.UBFilterResponse;
import com.priroren.bee.newui.my.bean.AddAssetsRecordBean;
import com.priroren.bee.newui.utils.PageLoadUtil;
import com.priroren.bee.newui.utils.SimpleDividerItemDecoration;
import com.priroren.bee.view.CustomCheckTitleBar;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyAssetDetailListFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MyAssetDetailListFragment.class.getSimpleName();

    /**
     * Position 0 uses the salable-assets record and source endpoints, and 1 uses the add-assets
     * ones. Any other value makes getData and getFilterSources send nothing. It is also handed to
     * the adapter.
     */
    private int position = 0;
    /**
     * The fragment is built empty and position is written straight into the field, so initView and
     * the listeners read it once the view exists.
     */
    public static final MyAssetDetailListFragment getInstance(int position) {
        MyAssetDetailListFragment fragment = new MyAssetDetailListFragment();
        fragment.position = position;
        return fragment;
    }

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout fl_cover;
    private CustomCheckTitleBar customCheckTitleBar;
    private MyAssetListAdapter myAssetListAdapter;

    private int pageSize = 10;
    /**
     * The last page asked for: pull-to-refresh resets it to 1, load-more increments it, and a
     * failed request overwrites it with the value PageLoadUtil.failed returns.
     */
    private int pageNumber = 1;
    /**
     * Rows on screen: a page-1 response replaces this reference and later pages are appended to
     * it.
     */
    private List<AddAssetsRecordBean.DataBean> list;

    /**
     * type, source, starts and ends go into every request body. They keep these defaults until the
     * title bar callbacks in getFilterSources change them.
     */
    private String type           = "2";

    /**
     * A start and end of 0 are sent as beginTime and endTime until the user picks a time range.
     */
    private long   starts         = 0;

    private long   ends           = 0;

    private String source         = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_asset_list;
    }

    @Override
    protected void initView(View inflate) {
        recyclerView = inflate.findViewById(R.id.recycler_view);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        fl_cover = inflate.findViewById(R.id.fl_cover);
        customCheckTitleBar = inflate.findViewById(R.id.customCheckTitleBar);
        // Starts as an empty list, so the adapter has rows to bind before the first response
        // arrives.
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        myAssetListAdapter = new MyAssetListAdapter(list, getContext(), position);
        recyclerView.setAdapter(myAssetListAdapter);
        // Filter options are requested once for each view built, independently of the page-1 load
        // that initListener starts.
        getFilterSources();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the page here means a load-more after a refresh asks for page 2 again,
                // not for the page after the old position.
                pageNumber = 1;
                getrefRecommendNews(refreshlayout); //当前下拉刷新
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMoreNews(refreshlayout);        //加载更多
            }
        });
        // The first page is fetched directly, without the refresh animation; pageNumber already
        // holds 1.
        getData(1);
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

    @Override
    public void onClick(View view) {

    }

    /**
     * pageNum is final so the callbacks can tell whether they answer a first-page load. The same
     * body is sent to whichever endpoint position selects.
     */
    private void getData(final int pageNum) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNumber",pageNum);
        jsonObject.addProperty("type",type);
        jsonObject.addProperty("source",source);
        jsonObject.addProperty("beginTime",starts);
        jsonObject.addProperty("endTime",ends);
        if (position == 0) {
            ApiService.salableAssetsRecord(new ApiSubscriber<AddAssetsRecordBean>() {
                @Override
                public void onResult(AddAssetsRecordBean result) {
                    super.onResult(result);
                    // With 10-row pages, loading pages 1 and 2 leaves 20 rows; a pull-to-refresh
                    // then brings the list back to the 10 rows of the new page 1.
                    if (pageNum == 1) {
                        list = result.data;
                    } else {
                        list.addAll(result.data);
                    }
                    // Both finish calls run because one callback serves both refresh and
                    // load-more; each stops its own spinner after 200 ms.
                    myAssetListAdapter.setData(list);
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(200);
                        refreshLayout.finishLoadmore(200);
                    }
                }

                @Override
                public void onFailed(ApiResult result) {
                    super.onFailed(result);
                    // The page that failed and the current counter go to PageLoadUtil.failed, and
                    // its result becomes the new pageNumber.
                    pageNumber = PageLoadUtil.failed(refreshLayout, pageNum, pageNumber);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    pageNumber = PageLoadUtil.failed(refreshLayout, pageNum, pageNumber);
                }
            }, jsonObject);
        } else if (position == 1) {
            // This branch repeats the position-0 handling, but against the add-assets record
            // endpoint.
            ApiService.addAssetsRecord(new ApiSubscriber<AddAssetsRecordBean>() {
                @Override
                public void onResult(AddAssetsRecordBean result) {
                    super.onResult(result);
                    if (pageNum == 1) {
                        list = result.data;
                    } else {
                        list.addAll(result.data);
                    }
                    myAssetListAdapter.setData(list);
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(200);
                        refreshLayout.finishLoadmore(200);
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
    }

    /**
     * The layout argument is not used; a refresh always reloads page 1.
     */
    private void getrefRecommendNews(RefreshLayout refreshlayout) {
        getData(1);
    }

    /**
     * A failed load-more steps pageNumber back in PageLoadUtil.failed, so the next attempt asks for
     * that page again.
     */
    private void loadMoreNews(RefreshLayout refreshlayout) {
        // The counter moves forward before the request: at pageNumber 2 the call asks for page 3.
        pageNumber += 1;
        getData(pageNumber);
    }

    /**
     * Hands the server's type and source options to the title bar with a listener. Each selection
     * stores its value in a field and calls autoRefresh, which goes through the refresh listener
     * set in initListener. That resets the page to 1 and reloads with the new filters.
     */
    private void getFilterSources() {
        if (position == 0) {
            ApiService.salableAssetsSource(new ApiSubscriber<UBFilterResponse>() {
                @Override
                public void onResult(UBFilterResponse result) {
                    super.onResult(result);
                    customCheckTitleBar.setData(getActivity(), result.getData().getType(), result.getData().getUbSource(), new CustomCheckTitleBar.OnClickListener() {
                        @Override
                        public void onSourceClickListener(UBFilterResponse.DataBean.TypeBean s) {
                            // The chosen type's describe value becomes the type sent in requests.
                            type = s.getDescribe();
                            refreshLayout.autoRefresh();
                        }

                        @Override
                        public void onTimeClickListener(long start, long end) {
                            // Both ends of the range are stored before the refresh, so the reload
                            // carries the new start and end together.
                            starts = start;
                            ends = end;
                            refreshLayout.autoRefresh();
                        }

                        @Override
                        public void onFilterClickListener(UBFilterResponse.DataBean.UbSourceBean s) {
                            // The chosen source's tag becomes the source sent in requests.
                            source = s.getTag();
                            refreshLayout.autoRefresh();
                        }

                        @Override
                        public void onCoverIsShow(boolean b) {
                            // The title bar decides when the cover layer shows; this only mirrors
                            // its flag into visibility.
                            fl_cover.setVisibility(b ? View.VISIBLE : View.GONE);
                        }
                    });
                }

                // On error or failure only the superclass handling runs, so the title bar gets no
                // options.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onFailed(ApiResult result) {
                    super.onFailed(result);
                }
            });
        } else if (position == 1) {
            // Same listener wiring as the position-0 branch, but with the add-assets source
            // options.
            ApiService.addAssetsSource(new ApiSubscriber<UBFilterResponse>() {
                @Override
                public void onResult(UBFilterResponse result) {
                    super.onResult(result);
                    customCheckTitleBar.setData(getActivity(), result.getData().getType(), result.getData().getUbSource(), new CustomCheckTitleBar.OnClickListener() {
                        @Override
                        public void onSourceClickListener(UBFilterResponse.DataBean.TypeBean s) {
                            type = s.getDescribe();
                            refreshLayout.autoRefresh();
                        }

                        @Override
                        public void onTimeClickListener(long start, long end) {
                            starts = start;
                            ends = end;
                            refreshLayout.autoRefresh();
                        }

                        @Override
                        public void onFilterClickListener(UBFilterResponse.DataBean.UbSourceBean s) {
                            source = s.getTag();
                            refreshLayout.autoRefresh();
                        }

                        @Override
                        public void onCoverIsShow(boolean b) {
                            fl_cover.setVisibility(b ? View.VISIBLE : View.GONE);
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onFailed(ApiResult result) {
                    super.onFailed(result);
                }
            });
        }
    }
}
