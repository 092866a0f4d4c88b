/*
 * Lists notices in a RecyclerView, showing each row's title and formatted creation time, and opens
 * NoticeDetailActivity for a tapped row. The tapped NoticeBean.DataBean itself goes into a Bundle
 * under NoticeDetailActivity.NOTICE as a Serializable, so the detail screen receives the bean and
 * not an identifier. setData swaps the list reference and redraws all rows.
 */
package com.priroren.bee.newui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.home.bean.NoticeBean;
import com.priroren.bee.newui.my.activity.NoticeDetailActivity;
import com.priroren.bee.utils.TimeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.List;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.NoticeListAdapterViewHolder> {

    private List<NoticeBean.DataBean> listMain;
    private final Context context;

    public NoticeListAdapter(List<NoticeBean.DataBean> items, Context context) {
        listMain = items;
        this.context = context;
    }

    public void setData(List<NoticeBean.DataBean> items) {
        this.listMain = items;
        this.notifyDataSetChanged();
    }

    @Override
    public NoticeListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.layout_item_my_notice_list, null);
        AutoUtils.auto(view);
        return new NoticeListAdapterViewHolder(view);
    }


    @Override
    public void onBindViewHolder(NoticeListAdapterViewHolder holder, final int position) {
        holder.tv_title.setText(listMain.get(position).getTitle());
        holder.tv_time.setText(TimeUtil.getFormatTimeString(listMain.get(position).getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
        // A new listener is attached on every bind, replacing the one from the holder's previous
        // row; at tap time it reads listMain using the bound position.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent detailIntent = new Intent(context, NoticeDetailActivity.class);
                // The cast happens at tap time, so the bean class must implement Serializable for
                // this line to succeed.
                bundle.putSerializable(NoticeDetailActivity.NOTICE, (Serializable) listMain.get(position));
                detailIntent.putExtras(bundle);
                context.startActivity(detailIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no row is bound until setData supplies items.
        return listMain == null ? 0 : listMain.size();
    }

    class NoticeListAdapterViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_item;
        private TextView       tv_title;
        private TextView       tv_time;

        public NoticeListAdapterViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);

        }
    }
}
