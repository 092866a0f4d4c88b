/*
 * Backs a ListView of fixed rows whose styling depends on their index rather than on the data.
 * getView reuses convert views through a holder kept in the view's tag, sets the title and
 * description from the bean, and then chooses divider and detail visibility by position. Positions
 * 6 and 10 get the thick divider, and only positions 1, 10 and 13 can show the description.
 * Entries must stay in the expected order, because inserting or removing one shifts these styles
 * onto other rows.
 */
package com.priroren.bee.newui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.home.bean.UserNewFragmentListBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class UserNewFragmentListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserNewFragmentListBean> data;

    public UserNewFragmentListAdapter(Context context, List<UserNewFragmentListBean> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        return data != null ? data.size():0;
    }

    @Override
    public Object getItem(int i) {
        // A null list would throw here, but getCount then returns 0, so the ListView does not ask
        // for items.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        UserNewFragmentViewHolder userNewFragmentViewHolder = null;

        // Inflation and the findViewById lookups happen only when there is no recycled view;
        // otherwise the holder stored in the tag is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.fragment_user_new_list_layout, null);
            AutoUtils.auto(view);
            userNewFragmentViewHolder = new UserNewFragmentViewHolder();
            userNewFragmentViewHolder.divider30 = view.findViewById(R.id.divider30);
            userNewFragmentViewHolder.divider1 = view.findViewById(R.id.divider1);
            userNewFragmentViewHolder.textView = view.findViewById(R.id.tv_name);
            userNewFragmentViewHolder.tv_time = view.findViewById(R.id.tv_time);
            userNewFragmentViewHolder.tv_desc = view.findViewById(R.id.tv_desc);
            view.setTag(userNewFragmentViewHolder);
        } else {
            userNewFragmentViewHolder = (UserNewFragmentViewHolder) view.getTag();
        }

        userNewFragmentViewHolder.textView.setText(data.get(position).title);
        userNewFragmentViewHolder.tv_desc.setText(data.get(position).desc);
        // Each branch sets both dividers, so a recycled row carries no stale state: position 6
        // shows divider30, while position 7 shows divider1.
        if (position == 10 || position == 6) {
            userNewFragmentViewHolder.divider30.setVisibility(View.VISIBLE);
            userNewFragmentViewHolder.divider1.setVisibility(View.GONE);
        } else {
            userNewFragmentViewHolder.divider30.setVisibility(View.GONE);
            userNewFragmentViewHolder.divider1.setVisibility(View.VISIBLE);
        }

        // Position 1 shows the expiry label with a grey description only when its isShow is true,
        // and otherwise falls through to hiding both. Position 10 is grey and position 13 is red.
        if (position == 1 || position == 10 || position == 13) {
            if (position == 1 && data.get(position).isShow) {
                userNewFragmentViewHolder.tv_time.setVisibility(View.VISIBLE);
                userNewFragmentViewHolder.tv_time.setText("到期时间");
                userNewFragmentViewHolder.tv_desc.setVisibility(View.VISIBLE);
                userNewFragmentViewHolder.tv_desc.setTextColor(Color.parseColor("#999999"));
            } else if (position == 10) {
                userNewFragmentViewHolder.tv_time.setVisibility(View.GONE);
                userNewFragmentViewHolder.tv_desc.setVisibility(View.VISIBLE);
                userNewFragmentViewHolder.tv_desc.setTextColor(Color.parseColor("#999999"));
            } else if (position == 13) {
                userNewFragmentViewHolder.tv_time.setVisibility(View.GONE);
                userNewFragmentViewHolder.tv_desc.setVisibility(View.VISIBLE);
                userNewFragmentViewHolder.tv_desc.setTextColor(Color.parseColor("#CC2121"));
            } else {
                userNewFragmentViewHolder.tv_time.setVisibility(View.GONE);
                userNewFragmentViewHolder.tv_desc.setVisibility(View.GONE);
            }
        } else {
            // Every other position hides the description, even though its text was set above.
            userNewFragmentViewHolder.tv_time.setVisibility(View.GONE);
            userNewFragmentViewHolder.tv_desc.setVisibility(View.GONE);
        }


        return view;
    }

    class UserNewFragmentViewHolder {
        private TextView textView;
        private TextView tv_time;
        private View divider30;
        private View divider1;
        private TextView tv_desc;
    }
}
