/*
 * Turns the flat pointList into the visible rows of a foldable tree. Visibility is not stored
 * anywhere: every getCount, getItem and getView call walks pointList and each node's parent chain,
 * so folding or unfolding needs only a flag change and notifyDataSetChanged. The adapter and its
 * caller share pointList and pointMap, and loadTeam inserts fetched members into both in place.
 * Row indentation comes from the node's level, and the arrow shows the fold state.
 */
package com.priroren.bee.newui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.home.bean.MyTeamBean;
import com.priroren.bee.newui.home.utils.TreePoint;
import com.priroren.bee.newui.home.utils.TreeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the team tree as an indented list. pointList must already be sorted parents-first; a
 * node is shown while every node above it is unfolded. Tapping a node with children folds or
 * unfolds it; the first unfold of a member whose team is not loaded yet loads it under the member.
 */
public class TreeAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Shared with the caller and changed in place by loadTeam; its order is the display order.
     */
    private final List<TreePoint> pointList;
    /**
     * Parent and level lookups go through this map; isVisible treats a parent it cannot find as
     * hidden.
     */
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
        // For root A, child B and grandchild C, C shows only while A and B are both unfolded.
        // Folding A hides B and C without touching B's own flag, so unfolding A brings C back as
        // it was.
        return parent != null && parent.isExpand() && isVisible(parent);
    }

    /**
     * Rebuilt from scratch on every call, so positions always match the current fold flags; the
     * cost grows with list size times tree depth.
     */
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
        // The position indexes the visible rows, not pointList.
        return getVisiblePoints().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void onItemClick(int position) {
        TreePoint treePoint = getItem(position);
        // Taps on a leaf do nothing.
        if (!"1".equals(treePoint.getISLEAF())) {
            treePoint.setExpand(!treePoint.isExpand());
            // Only an unfold of a node with nothing under it asks the server; folding and
            // unfolding again reuses the children already in pointList.
            if (treePoint.isExpand() && !hasChildren(treePoint)) {
                loadTeam(treePoint);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan for any node that names this one as its parent.
     */
    private boolean hasChildren(TreePoint treePoint) {
        for (TreePoint point : pointList) {
            if (treePoint.getID().equals(point.getPARENTID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the member's direct members and puts each one right after it in the shared list, so
     * the list stays parents-first, and in the shared map.
     */
    private void loadTeam(final TreePoint parent) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", parent.getPhone());
        ApiService.myTeam(new ApiSubscriber<MyTeamBean>() {
            @Override
            public void onResult(MyTeamBean result) {
                super.onResult(result);
                // hasChildren is checked again because folding and unfolding before the reply
                // sends a second request; without the check both replies would insert the same
                // members twice.
                if (result != null && result.data != null && !hasChildren(parent)) {
                    // Children go right after the parent in reply order, e.g. [A, B] with reply X,
                    // Y becomes [A, X, Y, B], which keeps the list parents-first without sorting.
                    int at = pointList.indexOf(parent) + 1;
                    for (int i = 0; i < result.data.size(); i++) {
                        MyTeamBean.DataBean member = result.data.get(i);
                        // The phone serves as the child's ID and its shown phone; a member with a
                        // positive team count becomes unfoldable ("0"), any other a leaf, and i is
                        // its sibling order.
                        TreePoint child = new TreePoint(member.phone, member.realName, member.phone, member.grade, member.num, parent.getID(), member.num > 0 ? "0" : "1", i);
                        pointList.add(at + i, child);
                        pointMap.put(child.getID(), child);
                    }
                    notifyDataSetChanged();
                }
            }
        }, jsonObject);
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
        // Indentation grows one step per level: level 0 gets one step, level 2 gets three.
        convertView.setPadding(indent * (level + 1), convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        if ("1".equals(treePoint.getISLEAF())) {
            // INVISIBLE keeps the arrow's space, so leaf names line up with their siblings' names.
            holder.iv_arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_arrow.setVisibility(View.VISIBLE);
            holder.iv_arrow.setImageResource(treePoint.isExpand() ? R.drawable.ic_tree_expand : R.drawable.ic_tree_fold);
        }
        // Members without a real name show their phone number instead.
        String name = TextUtils.isEmpty(treePoint.getNAME()) ? treePoint.getPhone() : treePoint.getNAME();
        holder.tv_name.setText(name);
        holder.tv_info.setText(treePoint.getPhone() + "  等级：" + treePoint.getGrade()
                + "  团队：" + treePoint.getNum() + "人");
        return convertView;
    }

    /**
     * Caches the row's views, looked up once at inflate and reused with the recycled row.
     */
    private class ViewHolder {
        private ImageView iv_arrow;
        private TextView tv_name;
        private TextView tv_info;
    }
}
