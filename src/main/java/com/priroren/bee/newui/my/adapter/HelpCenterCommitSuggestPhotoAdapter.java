/*
 * Feeds a grid of image thumbnails from a list of image paths or URLs, loading each with Glide and
 * reusing cell views through a ViewHolder kept in the view tag. An empty entry is drawn as an
 * upload placeholder with no preview. A filled entry opens BigOneImgActivity with that entry under
 * the "imageUrl" extra when its image is tapped. A listener registered through
 * setOnItemClickListener gets taps on the whole cell by position; getView attaches it, so only
 * cells drawn after it is set receive it. The show flag, fixed at construction, hides the
 * ll_center area for every entry when false.
 */
package com.priroren.bee.newui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priroren.bee.R;
import com.priroren.bee.newui.business.activity.BigOneImgActivity;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HelpCenterCommitSuggestPhotoAdapter extends BaseAdapter {
    private       List<String>   mList;
    private       Context        mContext;
    private       LayoutInflater mInflater;
    /**
     * When false, ll_center is hidden after the per-entry logic has run, which overrides the
     * VISIBLE that filled entries set.
     */
    private final boolean        show;

    public HelpCenterCommitSuggestPhotoAdapter(Context context, List<String> list, boolean show) {
        this.mContext = context;
        this.mList = list;
        this.show = show;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the grid asks getView for no positions.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same entry while the list order
        // stays unchanged.
        return position;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mListener = clickListener;
    }

    public OnItemClickListener mListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the inflater applies none of the item root's layout
            // params; AutoUtils.auto later scales the view for the screen.
            convertView = mInflater.inflate(R.layout.item_help_center_commit_suggest_image_layout, null);
            holder.ll_main = convertView.findViewById(R.id.ll_main);
            holder.ll_center = convertView.findViewById(R.id.ll_center);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Empty or null entry is the placeholder slot: a recycled view's preview click listener is
        // taken off, so the tap reaches ll_main.
        if (TextUtils.isEmpty(mList.get(position))) {
            Glide.with(mContext).load(R.drawable.bg_upload_img).centerCrop().error(R.drawable.ic_error).into(holder.iv_image);
            holder.iv_image.setOnClickListener(null);
            holder.iv_image.setClickable(false);

            holder.ll_center.setVisibility(View.GONE);
        } else {

            Glide.with(mContext).load(mList.get(position)).centerCrop().error(R.drawable.ic_error).into(holder.iv_image);
            // Filled entries set ll_center back to VISIBLE because a recycled view may still carry
            // GONE from a placeholder cell.
            holder.ll_center.setVisibility(View.VISIBLE);

            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, BigOneImgActivity.class);
                    intent.putExtra("imageUrl", mList.get(position));
                    mContext.startActivity(intent);
                }
            });
        }

        if (null != mListener) {
            // The final position is captured, so the callback reports the position this view was
            // last bound to.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position);

                }
            });
        }

        if (!show) {
            holder.ll_center.setVisibility(View.GONE);
        }


        // Runs on every call, recycled views included, to apply the library's screen-size scaling.
        AutoUtils.auto(convertView);
        return convertView;
    }

    class ViewHolder {
        private RelativeLayout ll_main;
        private ImageView      iv_image;
        private LinearLayout   ll_center;
    }
}
