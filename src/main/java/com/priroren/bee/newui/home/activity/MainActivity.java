/*
 * Hosts the app's four bottom tabs and switches between their fragments by hiding and showing them
 * inside fl_content, so each fragment keeps its state while another tab is in front. A tab click,
 * or an incoming intent handled by processBundle, first resets every tab icon and label with
 * refreshBottom. It then highlights the chosen tab and calls switchFragment with a fixed index
 * into fragmentList. currentFragment is the shared state that tracks which fragment is visible,
 * and switchFragment relies on it being non-null. The activity also forwards push-message bundles
 * to MyReceiver, asks for a second back press before exiting, and passes permission results on to
 * every tab fragment.
 */
package com.priroren.bee.newui.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.component.receiver.MyReceiver;
import com.priroren.bee.newui.business.fragment.BusinessFragment;
import com.priroren.bee.newui.home.fragment.HomeFragment;
import com.priroren.bee.newui.my.fragment.MyFragment;
import com.priroren.bee.newui.shop.fragment.ShoppingFragment;
import com.priroren.bee.utils.ToastUtils;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/MainActivity/Route")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mainLayoutTabHome;
    private RelativeLayout mainLayoutTabShop;
    private RelativeLayout mainLayoutTabBusiness;
    private RelativeLayout mainLayoutTabUser;
    /**
     * The fragment now shown in fl_content; switchFragment hides it before showing another, so it
     * must always be a fragment that has been added.
     */
    private Fragment currentFragment;
    /**
     * Filled once in initView in a fixed order; the go2 methods reach tabs by index, so reordering
     * this list changes which screen each tab opens.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private ImageView ivHome;
    private ImageView ivShop;
    private ImageView ivBusiness;
    private ImageView ivMicro;

    private TextView tvHome;
    private TextView tvShop;
    private TextView tvBusiness;
    private TextView tvMicro;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private double mFirstTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        initView();
        processBundle(getIntent());
    }

    //实例化底部菜单栏
    private void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .invasionStatusBar();
        mainLayoutTabHome = findViewById(R.id.main_layout_tab_home);
        mainLayoutTabHome.setOnClickListener(this);
        mainLayoutTabShop = findViewById(R.id.main_layout_tab_shop);
        mainLayoutTabShop.setOnClickListener(this);
        mainLayoutTabBusiness = findViewById(R.id.main_layout_tab_business);
        mainLayoutTabBusiness.setOnClickListener(this);
        mainLayoutTabUser = findViewById(R.id.main_layout_tab_user);
        mainLayoutTabUser.setOnClickListener(this);
        // Index 0 is home, 1 business, 2 shopping and 3 the user screen; the shop tab opens index
        // 2 and the business tab index 1.
        fragmentList.add(HomeFragment.getInstance());
        fragmentList.add(BusinessFragment.getInstance());
        fragmentList.add(ShoppingFragment.getInstance());
        fragmentList.add(MyFragment.getInstance());
        currentFragment = fragmentList.get(0);
        ivHome = findViewById(R.id.iv_home);
        ivShop = findViewById(R.id.iv_shop);
        ivBusiness = findViewById(R.id.iv_business);
        ivMicro = findViewById(R.id.iv_micro);
        tvHome = findViewById(R.id.tv_home);
        ivHome.setImageResource(R.drawable.ic_tab_home_pressed);
        tvHome.setTextColor(getResources().getColor(R.color.color_3f58d9));
        tvShop = findViewById(R.id.tv_shop);
        tvBusiness = findViewById(R.id.tv_business);
        tvMicro = findViewById(R.id.tv_micro);

        // Only the home fragment is added at start-up; the other fragments are added the first
        // time their tab is chosen.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, currentFragment).commit();
    }


    //跳转页面
    private void switchFragment(Fragment targetFragment) {
        if (targetFragment != null) {
            // Choosing the tab that is already shown does nothing, so no empty transaction is
            // committed.
            if (currentFragment == null || currentFragment != targetFragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // A fragment not yet in the manager is added next to the hidden current one; later
                // it is only shown again, which keeps its views and state.
                if (!targetFragment.isAdded()) {
                    // 如果当前fragment未被添加，则添加到Fragment管理器中
                    transaction.hide(currentFragment).add(R.id.fl_content, targetFragment).commitAllowingStateLoss();
                } else {
                    // commitAllowingStateLoss lets a tab switch go through even after the
                    // activity's state has been saved, for example when processBundle runs from
                    // onNewIntent, where commit would throw.
                    transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
                }
                currentFragment = targetFragment;
            }
        }
    }

    //刷新底部Tab
    public void refreshBottom() {
        // Sets every tab icon and label back to its unselected look, including home, which
        // initView set to its pressed icon directly; every caller then highlights one tab.
        ivHome.setImageResource(R.drawable.main_tab_selector_home);
        tvHome.setTextColor(getResources().getColor(R.color.main_tab_selectable_text_color));
        tvShop.setTextColor(getResources().getColor(R.color.main_tab_selectable_text_color));
        tvBusiness.setTextColor(getResources().getColor(R.color.main_tab_selectable_text_color));
        tvMicro.setTextColor(getResources().getColor(R.color.main_tab_selectable_text_color));
        ivBusiness.setImageResource(R.drawable.main_tab_selector_business);
        ivMicro.setImageResource(R.drawable.main_tab_selector_user);
        ivShop.setImageResource(R.drawable.main_tab_selector_task);
    }

    @Override
    public void onClick(View v) {
        // Each branch clears all tabs, highlights the clicked one in color_3f58d9 and then
        // switches fragments, so the highlight and the shown fragment stay in step.
        switch (v.getId()) {
            case R.id.main_layout_tab_home:
                refreshBottom();
                ivHome.setImageResource(R.drawable.ic_tab_home_pressed);
                tvHome.setTextColor(getResources().getColor(R.color.color_3f58d9));
                go2HomeTab();
                break;
            case R.id.main_layout_tab_business:
                refreshBottom();
                ivBusiness.setImageResource(R.drawable.ic_tab_business_pressed);
                tvBusiness.setTextColor(getResources().getColor(R.color.color_3f58d9));
                go2BusinessTab();
                break;
            case R.id.main_layout_tab_shop:
                refreshBottom();
                ivShop.setImageResource(R.drawable.ic_tab_shop_pressed);
                tvShop.setTextColor(getResources().getColor(R.color.color_3f58d9));
                go2ShopTab();
                break;
            case R.id.main_layout_tab_user:
                refreshBottom();
                ivMicro.setImageResource(R.drawable.ic_tab_user_pressed);
                tvMicro.setTextColor(getResources().getColor(R.color.color_3f58d9));
                go2UserTab();
                break;
        }

    }

    //首页
    protected void go2HomeTab() {
        switchFragment(fragmentList.get(0));
    }

    //服务
    protected void go2BusinessTab() {
        switchFragment(fragmentList.get(1));
    }

    //商城
    protected void go2ShopTab() {
        // A failure to switch to the shopping tab is only printed, leaving the previous fragment
        // shown even though the shop tab is already highlighted.
        try {
            switchFragment(fragmentList.get(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //个人中心
    private void go2UserTab() {
        try {
            switchFragment(fragmentList.get(3));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at time T shows the hint and stores T; a second press at T+1000
        // gives a gap of 1000, which is not over 2300, so the process exits. A second press at
        // T+3000 only shows the hint again.
        if (System.currentTimeMillis() - mFirstTime > 2300) {
            mFirstTime = System.currentTimeMillis();
            ToastUtils.def("再按一次退出程序");
        } else {
            System.exit(0);
            super.onBackPressed();
        }
    }

    //各种生命周期跟Fragment的一些联动
    @Override
    protected void onPause() {
        // Tells the home fragment (index 0) that it is hidden whenever the activity pauses,
        // whether or not home is the tab in front.
        super.onPause();
        // tab index 0 是首页 fragment
        fragmentList.get(0).onHiddenChanged(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching the running activity gets the same handling as the one that
        // created it, so a push or a tab request can switch tabs without recreating the screen.
        processBundle(intent);
    }

    private void processBundle(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A push message comes as a nested bundle under param_push and is handed to
            // MyReceiver.processOpenMessages before any tab is chosen.
            if (bundle != null && bundle.containsKey("param_push")) {
                //处理服务器推送的消息
                Bundle bundleParam_push = bundle.getBundle("param_push");
                MyReceiver.processOpenMessages(this, bundleParam_push);
            }
            Bundle bundleParam = intent.getBundleExtra("bundle");
            if (bundleParam != null) {
                // A bundle without fragment_value opens the home tab; the business tab has no key
                // here, so its value or any unknown value falls to the default branch, which is
                // also home.
                String fragmentVal = bundleParam.getString("fragment_value", "main_fragment");
                switch (fragmentVal) {
                    case "main_fragment":
                        refreshBottom();
                        ivHome.setImageResource(R.drawable.ic_tab_home_pressed);
                        tvHome.setTextColor(getResources().getColor(R.color.color_3f58d9));
                        go2HomeTab();
                        break;
                    case "ub_fragment":
                        refreshBottom();
                        ivShop.setImageResource(R.drawable.ic_tab_shop_pressed);
                        tvShop.setTextColor(getResources().getColor(R.color.color_3f58d9));
                        go2ShopTab();
                        break;
                    case "mine_fragment":
                        refreshBottom();
                        ivMicro.setImageResource(R.drawable.ic_tab_user_pressed);
                        tvMicro.setTextColor(getResources().getColor(R.color.color_3f58d9));
                        go2UserTab();
                        break;
                    default:
                        refreshBottom();
                        ivHome.setImageResource(R.drawable.ic_tab_home_pressed);
                        tvHome.setTextColor(getResources().getColor(R.color.color_3f58d9));
                        go2HomeTab();
                        break;

                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every fragment in the list gets the result, including ones never added, so each fragment
        // has to check requestCode itself.
        if (null != fragmentList) {
            for (Fragment fragment : fragmentList) {
                if (null != fragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
