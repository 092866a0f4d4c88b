package com.priroren.bee.newui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.home.utils.TreePoint;
import com.priroren.bee.newui.home.utils.TreeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the team tree as an indented list. pointList must already be sorted parents-first; a
 * node is shown while every node above it is unfolded. Tapping a node with children folds or
 * unfolds it.
 */
public class TreeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<TreePoint> pointList;
    private final HashMap<String, TreePoint> pointMap;

    public TreeAdapter(Context mContext, List<TreePoint> pointList, HashMap<String, TreePoint> pointMap) {
        this.mContext = mContext;
        this.pointList = pointList;
        this.pointMap = pointMap;
    }

    /**
     * A root is always shown; any other node only while its parent is shown and unfolded.
     */
    private boolean isVisible(TreePoint treePoint) {
        if ("0".equals(treePoint.getPARENTID())) {
            return true;
        }
        TreePoint parent = TreeUtils.getTreePoint(treePoint.getPARENTID(), pointMap);
        return parent != null && parent.isExpand() && isVisible(parent);
    }

    private List<TreePoint> getVisiblePoints() {
        List<TreePoint> visible = new ArrayList<>();
        for (TreePoint treePoint : pointList) {
            if (isVisible(treePoint)) {
                visible.add(treePoint);
            }
        }
        return visible;
    }

    @Override
    public int getCount() {
        return getVisiblePoints().size();
    }

    @Override
    public TreePoint getItem(int position) {
        return getVisiblePoints().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void onItemClick(int position) {
        TreePoint treePoint = getItem(position);
        if (!"1".equals(treePoint.getISLEAF())) {
            treePoint.setExpand(!treePoint.isExpand());
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_team_tree_layout, null);
            holder = new ViewHolder();
            holder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_info = convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TreePoint treePoint = getItem(position);
        int level = TreeUtils.getLevel(treePoint, pointMap);
        int indent = mContext.getResources().getDimensionPixelSize(R.dimen.team_tree_indent);
        convertView.setPadding(indent * (level + 1), convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        if ("1".equals(treePoint.getISLEAF())) {
            holder.iv_arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_arrow.setVisibility(View.VISIBLE);
            holder.iv_arrow.setImageResource(treePoint.isExpand() ? R.drawable.ic_tree_expand : R.drawable.ic_tree_fold);
        }
        String name = TextUtils.isEmpty(treePoint.getNAME()) ? treePoint.getPhone() : treePoint.getNAME();
        holder.tv_name.setText(name);
        holder.tv_info.setText(treePoint.getPhone() + "  等级：" + treePoint.getGrade()
                + "  团队：" + treePoint.getNum() + "人");
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_arrow;
        private TextView tv_name;
        private TextView tv_info;
    }
}
