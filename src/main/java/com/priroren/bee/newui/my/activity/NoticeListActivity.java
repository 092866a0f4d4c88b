/*
 * Lists notices in a vertical RecyclerView with dividers. initView creates an empty list and
 * attaches NoticeListAdapter to it. initListener wires the back button and requests the notices at
 * once, and the response hands the new list to the adapter through setData. The adapter must exist
 * before getData runs, which the call order in onCreate guarantees.
 */
package com.priroren.bee.newui.my.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.home.bean.NoticeBean;
import com.priroren.bee.newui.my.adapter.NoticeListAdapter;
import com.priroren.bee.newui.utils.SimpleDividerItemDecoration;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivity implements OnTitleBarClickListener {

    private XxsTitleBar mTitleBar;
    private RecyclerView recyclerView;
    private NoticeListAdapter noticeListAdapter;
    /**
     * Starts empty for the adapter, then is replaced by the list from the response rather than
     * filled in place.
     */
    private List<NoticeBean.DataBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        Sofia.with(this).invasionStatusBar().
                statusBarDarkFont();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        recyclerView = findViewById(R.id.recycler_view);
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        noticeListAdapter = new NoticeListAdapter(list, this);
        recyclerView.setAdapter(noticeListAdapter);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        // The first request starts here, so loading begins during onCreate.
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

    }

    /*
    * 获取通知列表
    * */
    private void getData(int pageNum) {
        // Each response replaces the whole list and nothing is appended; errors fall to
        // ApiSubscriber's default handling.
        ApiService.notice(new ApiSubscriber<NoticeBean>() {
            @Override
            public void onResult(NoticeBean result) {
                super.onResult(result);
                list = result.getData();
                // setData gives the adapter the new list; the list it was built with is no longer
                // the field's value.
                noticeListAdapter.setData(list);
            }
        });
    }

}
