/*
 * Loads the signed-in account's team from the server and shows it as a tree in a ListView through
 * TreeAdapter. getParentData turns each returned entry into a TreePoint, shuffles the list and
 * hands it to updateData. updateData indexes every point by ID in pointMap, sorts pointList into
 * tree order and refreshes the adapter. The adapter is given the same pointList and pointMap
 * objects, so it sees these in-place changes, and row clicks are forwarded to it.
 */
package com.priroren.bee.newui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.home.adapter.TreeAdapter;
import com.priroren.bee.newui.home.bean.MyTeamBean;
import com.priroren.bee.newui.home.utils.TreePoint;
import com.priroren.bee.newui.home.utils.TreeUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.google.gson.JsonObject;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MyTeamTreeActivity extends BaseActivity implements OnTitleBarClickListener {
    private XxsTitleBar mTitleBar;
    private ListView listView;
    private TreeAdapter adapter;
    /**
     * This exact list object is given to TreeAdapter in initView, so rows change only by editing
     * it in place and calling notifyDataSetChanged; assigning a new list would leave the adapter
     * on the old one.
     */
    private List<TreePoint> pointList = new ArrayList<>();
    /**
     * Holds every TreePoint keyed by getID(); the comparator and TreeUtils look up a node's parent
     * through it.
     */
    private HashMap<String, TreePoint> pointMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_tree);
        //设置状态栏
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        // initView must run first because the callback started by getParentData calls
        // notifyDataSetChanged on the adapter it creates.
        initView();
        getParentData();
        initListener();
    }

    private void initListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity only passes on the row position; the adapter decides what a click
                // does.
                adapter.onItemClick(position);
            }
        });
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        listView = findViewById(R.id.listView);

        mTitleBar.setOnTitleBarClickListener(this);

        adapter = new TreeAdapter(this, pointList, pointMap);
        listView.setAdapter(adapter);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    private void getParentData() {
        JsonObject jsonObject = new JsonObject();
        // The request body carries the account info under the key "phone".
        jsonObject.addProperty("phone", UserManager.getInstance().getAccountInfo());
        ApiService.myTeam(new ApiSubscriber<MyTeamBean>() {
            @Override
            public void onResult(MyTeamBean result) {
                super.onResult(result);
                // Only a non-empty list replaces the rows; missing or empty data leaves the
                // current tree unchanged.
                if (result != null && result.data != null && result.data != null && result.data.size() > 0) {
                    pointList.clear();
                    for (int i = 0; i < result.data.size(); i++) {
                        // Each entry's phone is passed as both the first and third argument, the
                        // sixth is always "0", the seventh is "0" when num is above zero and "1"
                        // otherwise, and the last is the entry's index i in the response.
                        pointList.add(new TreePoint(result.data.get(i).phone, result.data.get(i).realName, result.data.get(i).phone, result.data.get(i).grade, result.data.get(i).num, "0", result.data.get(i).num > 0 ? "0" : "1", i));
                    }
                    // The shuffle discards the server's order before updateData sorts, so the rows
                    // end up in the comparator's order.
                    Collections.shuffle(pointList);
                    updateData();
                }
            }
        }, jsonObject);
    }

    private void updateData() {
        // The map must be filled before sorting because the comparator resolves parents through
        // it; put replaces an entry that has the same ID.
        for (TreePoint treePoint : pointList) {
            pointMap.put(treePoint.getID(), treePoint);
        }

        // Points are compared by their TreeUtils.getLevel values, moving the higher-level side up
        // to its parent until both sides match. Example: R has children A (display order 1) and B
        // (order 2), and C sits under A. compare(C, B), with C at level 2 and B at 1: C's parent A
        // is not B, so compare(A, B) runs. They share parent R, and 1 < 2 gives -1, so C sorts
        // before B. The result is R, A, C, B.
        Collections.sort(pointList, new Comparator<TreePoint>() {
            @Override
            public int compare(TreePoint lhs, TreePoint rhs) {
                // ret starts at 1 and no branch yields 0, so two points never compare as equal.
                int ret = 1;
                int llevel = TreeUtils.getLevel(lhs, pointMap);
                int rlevel = TreeUtils.getLevel(rhs, pointMap);
                if (llevel == rlevel) {
                    if (lhs.getPARENTID().equals(rhs.getPARENTID())) {
                        ret = lhs.getDISPLAY_ORDER() > rhs.getDISPLAY_ORDER() ? 1 : -1;
                    } else {
                        TreePoint ltreePoint = TreeUtils.getTreePoint(lhs.getPARENTID(), pointMap);
                        TreePoint rtreePoint = TreeUtils.getTreePoint(rhs.getPARENTID(), pointMap);
                        // Same level but different parents: the parents are compared instead, so
                        // whole sibling subtrees follow the order of their ancestors.
                        ret = this.compare(ltreePoint, rtreePoint);
                    }
                } else if (llevel > rlevel) {
                    // A higher-level lhs whose parent is rhs goes after it. Otherwise lhs is
                    // replaced by its parent, one level per recursive call.
                    if (lhs.getPARENTID().equals(rhs.getID())) {
                        ret = 1;
                    } else {
                        TreePoint lparentTreePoint = TreeUtils.getTreePoint(lhs.getPARENTID(), pointMap);
                        ret = this.compare(lparentTreePoint, rhs);
                    }
                } else {
                    // Mirror of the branch above: a child rhs always sorts after its parent lhs.
                    if (rhs.getPARENTID().equals(lhs.getID())) {
                        ret = -1;
                    } else {
                        TreePoint rparentTreePoint = TreeUtils.getTreePoint(rhs.getPARENTID(), pointMap);
                        ret = this.compare(lhs, rparentTreePoint);
                    }
                }
                return ret;
            }
        });
        // The sort changed pointList in place, and the adapter holds that same list, so it is only
        // told to redraw.
        adapter.notifyDataSetChanged();
    }
}
