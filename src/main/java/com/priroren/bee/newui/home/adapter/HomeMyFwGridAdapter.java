/*
 * Fills grid tiles from HomeMyFwGridItem entries, showing an icon chosen by the item's image code
 * plus its daily earnings and remaining days. In home mode at most four tiles are counted, and the
 * fourth is a "more" tile that opens MyFwGridListActivity. Otherwise every item gets a tile. Rows
 * are recycled through a ViewHolder stored in each row's tag, and setGridData swaps the list that
 * getCount and getView read.
 */
package com.priroren.bee.newui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.home.activity.MyFwGridListActivity;
import com.priroren.bee.newui.home.bean.HomeMyFwGridItem;

import java.util.ArrayList;

public class HomeMyFwGridAdapter extends ArrayAdapter<HomeMyFwGridItem> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * The list getCount and getView read. ArrayAdapter itself keeps the list passed to the
     * constructor, so after setGridData its own methods still see that list.
     */
    private ArrayList<HomeMyFwGridItem> mGridData = new ArrayList<HomeMyFwGridItem>();
    /**
     * Fixed at construction; selects the four-tile layout with a trailing "more" tile.
     */
    private boolean isHome;

    public HomeMyFwGridAdapter(Context mContext, int layoutResourceId,
                               ArrayList<HomeMyFwGridItem> mGridData, boolean isHome) {
        super(mContext, layoutResourceId, mGridData);
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.mGridData = mGridData;
        this.isHome = isHome;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<HomeMyFwGridItem> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    /**
     * Counts the list that getView reads, the one setGridData last set; at most four tiles in home
     * mode.
     */
    @Override
    public int getCount() {
        return isHome ? Math.min(mGridData.size(), 4) : mGridData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // A recycled row already has its views cached in the tag, so findViewById runs only once
        // per inflated row.
        if (row == null) {
            // The cast requires the adapter's context to be an Activity.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.iv_fw_img = row.findViewById(R.id.iv_fw_img);
            holder.iv_fw_shouYi = row.findViewById(R.id.iv_fw_shouYi);
            holder.iv_fw_shenYu = row.findViewById(R.id.iv_fw_shenYu);
            holder.rl_more = row.findViewById(R.id.rl_more);
            holder.rl_item = row.findViewById(R.id.rl_item);
            holder.rl_main = row.findViewById(R.id.rl_main);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        if (isHome) {
            // In home mode getCount stops at four tiles, so position is at most 3.
            if (position <= 3) {
                // The fourth slot shows the "more" tile in place of an item. With ten items in
                // home mode, only items 0 to 2 appear.
                if (3 == position) {
                    holder.rl_more.setVisibility(View.VISIBLE);
                    holder.rl_item.setVisibility(View.GONE);
                    holder.rl_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, MyFwGridListActivity.class));
                        }
                    });
                } else {
                    // Visibility is set on every bind because a recycled row keeps whatever it
                    // showed last.
                    holder.rl_more.setVisibility(View.GONE);
                    holder.rl_item.setVisibility(View.VISIBLE);

                    HomeMyFwGridItem item = mGridData.get(position);
                    int flag = -1;
                    // The image code is mapped in two steps: "1" to "6" become flags 0 to 5, which
                    // select ic_fw_1 to ic_fw_6. For example, "4" becomes flag 3 and shows
                    // ic_fw_4. Any other code leaves the flag at -1 and falls to the default icon,
                    // ic_fw_1.
                    switch (item.getImage()) {
                        case "1":
                            flag = 0;
                            break;
                        case "2":
                            flag = 1;
                            break;
                        case "3":
                            flag = 2;
                            break;
                        case "4":
                            flag = 3;
                            break;
                        case "5":
                            flag = 4;
                            break;
                        case "6":
                            flag = 5;
                            break;
                    }
                    switch (flag) {
                        case 0:
                            holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_1);
                            break;
                        case 1:
                            holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_2);
                            break;
                        case 2:
                            holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_3);
                            break;
                        case 3:
                            holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_4);
                            break;
                        case 4:
                            holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_5);
                            break;
                        case 5:
                            holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_6);
                            break;
                        default:
                            holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_1);
                            break;
                    }

                    // The earnings value gets a "daily earnings" label, and the remaining value is
                    // shown with a "days" suffix.
                    holder.iv_fw_shouYi.setText("日收益: " + item.getShouYi());
                    holder.iv_fw_shenYu.setText("剩余 " + item.getShenYu() + "天");
                }
            }
        } else {
            holder.rl_more.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.VISIBLE);

            HomeMyFwGridItem item = mGridData.get(position);
            // Outside home mode only codes "1" to "4" get their own icon; "5", "6" and any other
            // code show ic_fw_1.
            switch (item.getImage()) {
                case "1":
                    holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_1);
                    break;
                case "2":
                    holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_2);
                    break;
                case "3":
                    holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_3);
                    break;
                case "4":
                    holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_4);
                    break;
                default:
                    holder.iv_fw_img.setBackgroundResource(R.drawable.ic_fw_1);
                    break;
            }
            holder.iv_fw_shouYi.setText("日收益: " + item.getShouYi());
            holder.iv_fw_shenYu.setText("剩余 " + item.getShenYu() + "天");
        }

        return row;
    }

    /**
     * Caches one row's child views so rebinding skips the lookups.
     */
    private class ViewHolder {
        private ImageView iv_fw_img;
        private TextView iv_fw_shouYi;
        private TextView iv_fw_shenYu;
        private LinearLayout rl_more;
        private RelativeLayout rl_item, rl_main;
    }
}
