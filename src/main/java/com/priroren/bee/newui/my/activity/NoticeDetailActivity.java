/*
 * Shows one notice passed in by the caller. initView reads the NoticeBean.DataBean stored in the
 * intent extra under NOTICE, and initData copies its title, content and creation time into text
 * views. initView has to run before initData because it replaces the bean and looks up the views.
 */
package com.priroren.bee.newui.my.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.newui.home.bean.NoticeBean;
import com.priroren.bee.utils.TimeUtil;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

public class NoticeDetailActivity extends BaseActivity implements OnTitleBarClickListener {

    private XxsTitleBar mTitleBar;
    private TextView tv_title, tv_time, tv_content;
    /**
     * The default instance is replaced in initView by the serialized extra, so its own values are
     * never shown.
     */
    private NoticeBean.DataBean dataBean = new NoticeBean.DataBean();
    /**
     * Callers must put the bean under this key as a Serializable extra.
     */
    public static final String NOTICE = "notice_bean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        Sofia.with(this).invasionStatusBar().
                statusBarDarkFont();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        dataBean = (NoticeBean.DataBean)getIntent().getSerializableExtra(NOTICE);
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
    }

    private void initData() {
        tv_title.setText(dataBean.getTitle());
        tv_content.setText(dataBean.getContent());
        // createDate is passed as a long to TimeUtil with the pattern yyyy-MM-dd HH:mm:ss, which
        // gives a full date and a 24-hour time.
        tv_time.setText(TimeUtil.getFormatTimeString(dataBean.getCreateDate().longValue(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }
}
