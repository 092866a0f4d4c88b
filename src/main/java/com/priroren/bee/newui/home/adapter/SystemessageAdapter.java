/*
 * Binds system message items for a BaseQuickAdapter list: convert writes each item's content into
 * tv_sys_content and hides im_sys_vip, so the layout passed to the constructor must contain both
 * views.
 */
package com.priroren.bee.newui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.priroren.bee.R;
import com.priroren.bee.newui.home.bean.SystemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 系统消息
 */

public class SystemessageAdapter extends BaseQuickAdapter<SystemBean.ListBeansBean> {
    public SystemessageAdapter(int layoutResId, List<SystemBean.ListBeansBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemBean.ListBeansBean item) {
        ImageView imageView = helper.getView(R.id.im_sys_vip);
        helper.setText(R.id.tv_sys_content, item.getContent());
        // Hidden on every bind, so a recycled row cannot keep a visible icon.
        imageView.setVisibility(View.GONE);
    }

}
