/*
 * Binds a RecyclerView of the user's submitted suggestions; each row shows up to three attached
 * images, the suggestion text, its creation time and the first reply if there is one.
 * onBindViewHolder builds a fresh image list for each row and gives it to a
 * HelpCenterCommitSuggestPhotoAdapter with show false, so ll_center stays hidden in the nested
 * grid. Texts over 200 characters are shown cut short in one TextView while the full text waits in
 * a sibling TextView. A tap on the label swaps which of the two is visible. The expand state lives
 * in the holder, not in the data, so it is lost whenever a row is rebound, setData included.
 */
package com.priroren.bee.newui.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.my.bean.HelpCenterMineSuggestResponse;
import com.priroren.bee.newui.utils.ScrollGridView;
import com.priroren.bee.utils.StringUtil;
import com.priroren.bee.utils.TimeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterMineSuggestAdapter extends RecyclerView.Adapter<HelpCenterMineSuggestAdapter.HelpCenterMineSuggestViewHolder> {

    private final Context                                    context;
    /**
     * Held by reference, so changes the caller makes to this list appear only after a notify call
     * such as the one in setData.
     */
    private       List<HelpCenterMineSuggestResponse.DataBean> data;

    public HelpCenterMineSuggestAdapter(Context context, List<HelpCenterMineSuggestResponse.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public HelpCenterMineSuggestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root, so the item gets no layout params from a parent;
        // AutoUtils.auto then scales it for the screen.
        View                          view                          = View.inflate(context, R.layout.help_center_mine_suggest_item_layout, null);
        AutoUtils.auto(view);
        return new HelpCenterMineSuggestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HelpCenterMineSuggestViewHolder holder, int position) {
        // Each holder keeps its own expand flags, and every bind resets them to collapsed.
        holder.isOpen = false;
        holder.isOpen1 = false;
        // Only image fields that pass StringUtil.isNotNullStr are added, in the order img1, img2,
        // img3, so a row with only img3 shows one thumbnail in the first grid cell.
        final ArrayList<String> images = new ArrayList<>();
        if (StringUtil.isNotNullStr(data.get(position).getImg1())) {
            images.add(data.get(position).getImg1());
        }
        if (StringUtil.isNotNullStr(data.get(position).getImg2())) {
            images.add(data.get(position).getImg2());
        }
        if (StringUtil.isNotNullStr(data.get(position).getImg3())) {
            images.add(data.get(position).getImg3());
        }
        if (images.size() > 0) {
            // A new nested adapter is made on every bind instead of updating the old one, so a
            // recycled grid never shows images from its previous row.
            holder.gv_upload_image.setAdapter(new HelpCenterCommitSuggestPhotoAdapter(context, images, false));
            // A recycled holder may carry GONE from an earlier row, so each view hidden below is
            // shown again in its other branch.
            holder.gv_upload_image.setVisibility(View.VISIBLE);
        } else {
            holder.gv_upload_image.setVisibility(View.GONE);
        }

        // A bind starts collapsed: the full text of an earlier expanded row is hidden.
        holder.tv_desc1.setVisibility(View.GONE);
        if (StringUtil.isNotNullStr(data.get(position).getContent())) {
            holder.tv_desc.setVisibility(View.VISIBLE);
            // Example: a 250-character text puts its first 200 characters plus six dots in
            // tv_desc, keeps all 250 in tv_desc1 and shows the rl_show toggle; at exactly 200
            // characters the whole text goes into tv_desc and the toggle is hidden.
            if (data.get(position).getContent().length() > 200) {
                holder.tv_desc.setText(data.get(position).getContent().substring(0, 200) + "......");
                holder.tv_desc1.setText(data.get(position).getContent());
                holder.rl_show.setVisibility(View.VISIBLE);
                // The label and icon are reset to the collapsed look because a recycled holder may
                // still show the expanded ones.
                holder.tv_open.setText("全部");
                holder.iv_right.setBackgroundResource(R.mipmap.icon_show);
            } else {
                holder.tv_desc.setText(data.get(position).getContent());
                holder.rl_show.setVisibility(View.GONE);
            }
        } else {
            holder.tv_desc.setVisibility(View.GONE);
            holder.rl_show.setVisibility(View.GONE);
        }
        // Appending an empty string turns the date into text for the StringUtil check; the raw
        // value is what gets formatted.
        if (StringUtil.isNotNullStr(data.get(position).getCreateDate() + "")) {
            holder.tv_time.setText(TimeUtil.getFormatTimeString(data.get(position).getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
            holder.tv_time.setVisibility(View.VISIBLE);
        } else {
            holder.tv_time.setVisibility(View.GONE);
        }
        // Only the first reply is shown, even when the list holds more than one.
        if (data.get(position).getReply() != null && data.get(position).getReply().size() > 0) {
            holder.rl_content.setVisibility(View.VISIBLE);
            if (StringUtil.isNotNullStr(data.get(position).getReply().get(0).getName() + "")) {
                holder.tv_name.setText(data.get(position).getReply().get(0).getName());
                holder.tv_name.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setVisibility(View.GONE);
            }
            if (StringUtil.isNotNullStr(data.get(position).getReply().get(0).getDate() + "")) {
                holder.tv_times.setText(TimeUtil.getFormatTimeString(data.get(position).getReply().get(0).getDate(), "yyyy-MM-dd HH:mm:ss"));
                holder.tv_times.setVisibility(View.VISIBLE);
            } else {
                holder.tv_times.setVisibility(View.GONE);
            }
            // The first reply's content gets the same reset and 200-character cut as the
            // suggestion text, using tv_content1, rl_show1, tv_open1 and iv_right1.
            holder.tv_content1.setVisibility(View.GONE);
            if (StringUtil.isNotNullStr(data.get(position).getReply().get(0).getContent() + "")) {
                holder.tv_content.setVisibility(View.VISIBLE);
                if (data.get(position).getReply().get(0).getContent().length() > 200) {
                    holder.tv_content.setText(data.get(position).getReply().get(0).getContent().substring(0, 200) + "......");
                    holder.tv_content1.setText(data.get(position).getReply().get(0).getContent());
                    holder.rl_show1.setVisibility(View.VISIBLE);
                    holder.tv_open1.setText("全部");
                    holder.iv_right1.setBackgroundResource(R.mipmap.icon_show);
                } else {
                    holder.tv_content.setText(data.get(position).getReply().get(0).getContent());
                    holder.rl_show1.setVisibility(View.GONE);
                }
            } else {
                holder.tv_content.setVisibility(View.GONE);
                holder.rl_show1.setVisibility(View.GONE);
            }
        } else {
            holder.rl_content.setVisibility(View.GONE);
        }
        // Toggles between truncated and full text; the branch is chosen by the row's isOpen flag,
        // then the flag flips.
        holder.tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the holder, not the adapter position, so it always acts on
                // whatever row the holder currently shows.
                if (!holder.isOpen) {
                    holder.tv_desc1.setVisibility(View.VISIBLE);
                    holder.tv_desc.setVisibility(View.GONE);
                    holder.tv_open.setText("收起");
                    holder.iv_right.setBackgroundResource(R.mipmap.icon_close);
                } else {
                    holder.tv_desc1.setVisibility(View.GONE);
                    holder.tv_desc.setVisibility(View.VISIBLE);
                    holder.tv_open.setText("全部");
                    holder.iv_right.setBackgroundResource(R.mipmap.icon_show);
                }
                holder.isOpen = !holder.isOpen;
            }
        });
        // Works like the tv_open toggle, but for the reply text and driven by isOpen1.
        holder.tv_open1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.isOpen1) {
                    holder.tv_content1.setVisibility(View.VISIBLE);
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_open1.setText("收起");
                    holder.iv_right1.setBackgroundResource(R.mipmap.icon_close);
                } else {
                    holder.tv_content1.setVisibility(View.GONE);
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_open1.setText("全部");
                    holder.iv_right1.setBackgroundResource(R.mipmap.icon_show);
                }
                holder.isOpen1 = !holder.isOpen1;
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so data must be a non-null list whenever the RecyclerView
        // asks for a count.
        return data.size();
    }

    /**
     * Looks up every child view once per inflated item, so each bind only sets text, visibility
     * and listeners.
     */
    class HelpCenterMineSuggestViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_desc;
        public TextView       tv_time;
        public TextView       tv_content;
        public TextView       tv_name;
        public TextView       tv_times;
        public ScrollGridView gv_upload_image;
        public RelativeLayout rl_content;
        public TextView       tv_open;
        public RelativeLayout rl_show;
        public TextView       tv_desc1;
        public ImageView      iv_right;
        public TextView       tv_content1;
        public TextView       tv_open1;
        public RelativeLayout rl_show1;
        public ImageView      iv_right1;
        /**
         * Expand state of this row's suggestion text and reply text.
         */
        private boolean isOpen;
        private boolean isOpen1;

        public HelpCenterMineSuggestViewHolder(View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_desc1 = itemView.findViewById(R.id.tv_desc1);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_times = itemView.findViewById(R.id.tv_times);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_open = itemView.findViewById(R.id.tv_open);
            gv_upload_image = itemView.findViewById(R.id.gv_upload_image);
            rl_content = itemView.findViewById(R.id.rl_content);
            rl_show = itemView.findViewById(R.id.rl_show);
            iv_right = itemView.findViewById(R.id.iv_right);
            tv_content1 = itemView.findViewById(R.id.tv_content1);
            tv_open1 = itemView.findViewById(R.id.tv_open1);
            rl_show1 = itemView.findViewById(R.id.rl_show1);
            iv_right1 = itemView.findViewById(R.id.iv_right1);
        }
    }

    /**
     * Replaces the list reference and redraws every row, which also collapses every row.
     */
    public void setData(List<HelpCenterMineSuggestResponse.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
