/*
 * Shows the user's own grade entries in a grid, taken from the mineHoney request. onCreate binds
 * the views and the title bar listener, then starts the request. The response is turned into
 * HomeMyFwGridItem rows, and a new adapter is set on the grid each time a response arrives.
 */
package com.priroren.bee.newui.home.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.home.adapter.HomeMyFwGridAdapter;
import com.priroren.bee.newui.home.bean.HomeMyFwGridItem;
import com.priroren.bee.newui.home.bean.MineHoneyBean;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;

public class MyFwGridListActivity extends BaseActivity implements OnTitleBarClickListener {
    private XxsTitleBar mTitleBar;
    private GridView gv_fw;
    private ArrayList<HomeMyFwGridItem> fwLists;
    private HomeMyFwGridAdapter homeMyFwGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fw_grid_list);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        initView();
        initListener();
        // Must run after initView, because the callback sets the adapter on gv_fw.
        initMyFwView();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        gv_fw = findViewById(R.id.gv_fw);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    private void initMyFwView() {

        ApiService.mineHoney(new ApiSubscriber<MineHoneyBean>() {
            @Override
            public void onResult(MineHoneyBean result) {
                super.onResult(result);
                fwLists = new ArrayList<>();
                // One grid item per response entry, in server order; an empty data list gives an
                // empty grid.
                for (int i = 0; i < result.getData().size(); i++) {
                    HomeMyFwGridItem item = new HomeMyFwGridItem();
                    // Each numeric field is turned into a string by adding an empty string: grade
                    // goes to image, profit to shouYi and days to shenYu, so the adapter gets text
                    // rather than numbers.
                    item.setImage(result.getData().get(i).getGrade() + "");
                    item.setShouYi(result.getData().get(i).getProfit() + "");
                    item.setShenYu(result.getData().get(i).getDays() + "");
                    fwLists.add(item);
                }
                // A fresh adapter and list are built for every response instead of updating the
                // old ones; the final false is passed on to HomeMyFwGridAdapter unchanged.
                homeMyFwGridAdapter = new HomeMyFwGridAdapter(MyFwGridListActivity.this, R.layout.grid_item_home_fw_layout, fwLists, false);
                gv_fw.setAdapter(homeMyFwGridAdapter);
            }
        });

    }
}
