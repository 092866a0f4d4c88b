/*
 * Shows the system message list: onCreate binds the views, shows a loading dialog and requests the
 * messages. The callback appends the results to listBeansBeans, which the adapter reads, and shows
 * the empty-state image when that list has no entries. The loading dialog is removed on error, on
 * failure and on completion.
 */
package com.priroren.bee.newui.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.utils.newutils.DialogUtil;
import com.priroren.bee.newui.home.adapter.SystemessageAdapter;
import com.priroren.bee.newui.home.bean.SystemBean;
import com.priroren.bee.utils.ToastUtils;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mFlBack;
    private DialogUtil dialogUtil;
    private RecyclerView mMsgRecyclerView;
    private SystemessageAdapter systemessageAdapter;
    /**
     * Backing list handed to the adapter on the first load; later results are appended to the same
     * instance and the adapter is told to refresh, so it must not be replaced.
     */
    private List<SystemBean.ListBeansBean> listBeansBeans = new ArrayList<>();
    private ImageView errormsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage_new);
        dialogUtil = new DialogUtil(this);
        initView();
        getmyMessaageList();
    }

    private void initView() {
        Sofia.with(this).statusBarDarkFont().invasionStatusBar();
        mFlBack = findViewById(R.id.fl_back);
        mFlBack.setOnClickListener(this);

        errormsg = findViewById(R.id.errormsg);
        mMsgRecyclerView = findViewById(R.id.msg_recycler_view);
        // The layout manager is set before any data arrives, so the callback only has to attach
        // the adapter.
        mMsgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
        }
    }

    private void getmyMessaageList() {

        // Shown before the request and removed by the error, failure or completion callback.
        dialogUtil.loadDialog();
        ApiService.sysMessageList(new ApiSubscriber<SystemBean>() {
            @Override
            public void onNext(Object m) {
                super.onNext(m);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialogUtil.removeDialog();
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                ToastUtils.warning("请求失败");
                dialogUtil.removeDialog();
            }

            @Override
            public void onResult(SystemBean result) {
                super.onResult(result);
                // Results are appended rather than replacing earlier ones, and the empty check
                // runs on the combined list, so the image shows only when nothing has been loaded
                // at all.
                listBeansBeans.addAll(result.getData());
                if (listBeansBeans.size() == 0) {
                    errormsg.setVisibility(View.VISIBLE);
                } else {
                    errormsg.setVisibility(View.GONE);
                }
                // The adapter is created once, on the first result, and after that only notified
                // of changes.
                if (systemessageAdapter == null) {
                    systemessageAdapter = new SystemessageAdapter(R.layout.item_mymsg_sys, listBeansBeans);
                    mMsgRecyclerView.setAdapter(systemessageAdapter);
                } else {
                    systemessageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                dialogUtil.removeDialog();
            }
        });
    }
}
