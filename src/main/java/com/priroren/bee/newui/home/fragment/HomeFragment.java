/*
 * Drives a home screen that shows the user's asset figures, a grid of up to four holdings, a
 * honey-pool panel, team counts, daily claim buttons and a scrolling notice line. Each onResume
 * fires six independent ApiService requests, and each request's ApiSubscriber writes its result
 * straight into its own group of views. Claim, sign-in and pool-input actions first check for a
 * bound phone number, then call the server and, on a true flag, refresh the asset figures and
 * related panels. An EventBus subscription lets other screens trigger the same refreshes. Two
 * dialogs are built lazily on first use and kept in fields for reuse.
 */
package com.priroren.bee.newui.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.fragment.BaseFragment;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.home.activity.FwShopActivity;
import com.priroren.bee.newui.home.activity.MyTeamTreeActivity;
import com.priroren.bee.newui.home.adapter.HomeMyFwGridAdapter;
import com.priroren.bee.newui.home.bean.HomeMyFwGridItem;
import com.priroren.bee.newui.home.bean.HomeTeamBean;
import com.priroren.bee.newui.home.bean.HomeTeamProfitBean;
import com.priroren.bee.newui.home.bean.HoneyPoolParameterBean;
import com.priroren.bee.newui.home.bean.MineAssetsBean;
import com.priroren.bee.newui.home.bean.MineHoneyBean;
import com.priroren.bee.newui.home.bean.NoticeBean;
import com.priroren.bee.newui.home.bean.ReceiveStatusBean;
import com.priroren.bee.newui.mine.activity.BindPhoneActivity;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.my.activity.MyAssetDetailsActivity;
import com.priroren.bee.newui.my.activity.NoticeListActivity;
import com.priroren.bee.utils.ToastUtils;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener itself, so one onClick switch on view id handles every tappable
 * view wired in initListener.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = HomeFragment.class.getSimpleName();
    private ScrollTextView scrollTextView;
    private GridView gv_fw;
    private ArrayList<HomeMyFwGridItem> fwLists;
    private HomeMyFwGridAdapter homeMyFwGridAdapter;
    private RelativeLayout head_right_btn;
    private TextView tv_sign;
    private LinearLayout ll_wdzc;
    private TextView tv_kszc;
    private TextView tv_ksed;
    private TextView tv_fws;
    private TextView tv_zzzc;
    private TextView tv_wdfw_lq;
    private TextView tv_fc_tc;
    private TextView tv_fc_lq;
    private TextView tv_fc_zcsl;
    private TextView tv_fc_jsgs;
    private TextView tv_wdtd_lq;
    private TextView tv_ztrs;
    private TextView tv_tdrs;
    private RelativeLayout rl_ztrs;
    private RelativeLayout rl_tdrs;
    private Dialog fengChiDialog;
    /**
     * Written only by initFengChi from the pool parameters; keeps its previous value, starting at
     * 0, when that parse throws.
     */
    private int multiple = 0;
    private RelativeLayout rl_swsc;
    private RelativeLayout rl_tongzhi;
    private Dialog noticeDialog;
    /**
     * Starts true and is cleared the first time the notice dialog is shown, so this fragment
     * instance pops the notice at most once even though initNoticeList runs on every resume.
     */
    private boolean noticeDialogPending = true;
    private double salableAssets;
    private double addAssets;

    /**
     * Returns a new fragment each call, with no arguments bundle; all state is loaded later from
     * the server.
     */
    public static final HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    protected void initView(View inflate) {
        // Registered here and unregistered in onDestroy. Events therefore keep arriving while the
        // view exists, even when the fragment is not resumed; a view rebuilt while the fragment
        // instance stays alive finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        scrollTextView = inflate.findViewById(R.id.scrollTextView);
        gv_fw = inflate.findViewById(R.id.gv_fw);
        tv_sign = inflate.findViewById(R.id.tv_sign);
        head_right_btn = inflate.findViewById(R.id.head_right_btn);
        ll_wdzc = inflate.findViewById(R.id.ll_wdzc);
        tv_kszc = inflate.findViewById(R.id.tv_kszc);
        tv_ksed = inflate.findViewById(R.id.tv_ksed);
        tv_fws = inflate.findViewById(R.id.tv_fws);
        tv_zzzc = inflate.findViewById(R.id.tv_zzzc);
        tv_wdfw_lq = inflate.findViewById(R.id.tv_wdfw_lq);
        rl_ztrs = inflate.findViewById(R.id.rl_ztrs);
        rl_tdrs = inflate.findViewById(R.id.rl_tdrs);
        tv_fc_tc = inflate.findViewById(R.id.tv_fc_tc);
        tv_fc_lq = inflate.findViewById(R.id.tv_fc_lq);
        tv_fc_zcsl = inflate.findViewById(R.id.tv_fc_zcsl);
        tv_fc_jsgs = inflate.findViewById(R.id.tv_fc_jsgs);
        tv_wdtd_lq = inflate.findViewById(R.id.tv_wdtd_lq);
        tv_ztrs = inflate.findViewById(R.id.tv_ztrs);
        tv_tdrs = inflate.findViewById(R.id.tv_tdrs);
        rl_swsc = inflate.findViewById(R.id.rl_swsc);
        rl_tongzhi = inflate.findViewById(R.id.rl_tongzhi);
    }

    /**
     * Every return to the screen reloads all panels, so claim labels, asset numbers and the grid
     * reflect the server even after changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        initMyFwView();
        initZcData();
        initIfReceive();
        initFengChi();
        initMyTeamData();
        initNoticeList();
    }

    /**
     * Shows direct and team member counts, each followed by the 人 unit suffix.
     */
    private void initMyTeamData() {
        ApiService.myTeamRecord(new ApiSubscriber<HomeTeamBean>(){
            @Override
            public void onResult(HomeTeamBean result) {
                super.onResult(result);
                tv_ztrs.setText(result.data.directNumber+"人");
                tv_tdrs.setText(result.data.teamNumber+"人");
            }
        });
    }

    /**
     * Views not listed here, such as tv_sign and the grid, have no click handling in this class.
     */
    @Override
    protected void initListener() {
        head_right_btn.setOnClickListener(this);
        ll_wdzc.setOnClickListener(this);
        tv_wdfw_lq.setOnClickListener(this);
        tv_fc_tc.setOnClickListener(this);
        tv_fc_lq.setOnClickListener(this);
        tv_wdtd_lq.setOnClickListener(this);
        rl_ztrs.setOnClickListener(this);
        rl_tdrs.setOnClickListener(this);
        rl_swsc.setOnClickListener(this);
        rl_tongzhi.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Pairs with the registration in initView, so events stop reaching this instance once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initScrollView(List <String> demographicsList) {
        //设置数据
        scrollTextView.setList(demographicsList);
        //启动滚动 动画
        scrollTextView.startScroll();
    }

    /**
     * Rebuilds the holdings grid from scratch each time: the claim button shows only when the
     * server returns at least one entry, and a new adapter replaces the old one before the grid
     * height is recomputed.
     */
    private void initMyFwView() {
        ApiService.mineHoney(new ApiSubscriber<MineHoneyBean>(){
            @Override
            public void onResult(MineHoneyBean result) {
                super.onResult(result);
                if (result.getData().size() > 0) {
                    tv_wdfw_lq.setVisibility(View.VISIBLE);
                } else {
                    tv_wdfw_lq.setVisibility(View.GONE);
                }
                fwLists = new ArrayList<>();
                // Caps the grid at the first four entries: six entries give 4 items, two give 2,
                // none gives an empty grid.
                int dateSize = result.getData().size()>4?4:result.getData().size();
                for (int i = 0; i < dateSize; i++) {
                    HomeMyFwGridItem item = new HomeMyFwGridItem();
                    // Grade, profit and remaining days are turned into strings here; the adapter
                    // receives text, not numbers.
                    item.setImage(result.getData().get(i).getGrade() + "");
                    item.setShouYi(result.getData().get(i).getProfit() + "");
                    item.setShenYu(result.getData().get(i).getDays() + "");
                    fwLists.add(item);
                }
                homeMyFwGridAdapter = new HomeMyFwGridAdapter(getActivity(), R.layout.grid_item_home_fw_layout, fwLists,true);
                gv_fw.setAdapter(homeMyFwGridAdapter);
                // Must run after setAdapter, because the height is measured from the adapter's
                // item views.
                setListViewHeightBasedOnChildren(gv_fw);
            }
        });
    }

    /**
     * Sets an explicit height so the grid shows all its rows without scrolling inside the page; it
     * treats the grid as two items per row and sums the height of one item per row.
     */
    private void setListViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // 计算行数
            int row = (int) Math.ceil((listAdapter.getCount() + 1)/2);
            for (int i = 0; i < row; i++) {
                View listItem = listAdapter.getView(i, null, gridView);
                // Measuring with 0, 0 uses an unspecified size, so each item reports its natural
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight;
            gridView.setLayoutParams(params);
        }
    }

    /**
     * The team-row and pool-input branches check for a bound phone here; sign-in and the three
     * claim actions run the same check inside their own methods.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_right_btn:
                daySign2();
                break;
            case R.id.rl_tongzhi:
                startActivity(new Intent(getActivity(), NoticeListActivity.class));
                break;
            case R.id.ll_wdzc:
                startActivity(new Intent(getActivity(), MyAssetDetailsActivity.class));
                break;
            case R.id.tv_wdfw_lq:
                fwDayReceive();
                break;
            case R.id.tv_fc_lq:
                fcDayReceive();
                break;
            case R.id.tv_fc_tc:
                if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
                    ToastUtils.showShort("请先绑定手机号!");
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                } else {
                    showFengChiDialog();
                }
                break;
            case R.id.tv_wdtd_lq:
                myTeamReceive();
                break;
            case R.id.rl_ztrs:
            case R.id.rl_tdrs:
                if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
                    ToastUtils.showShort("请先绑定手机号!");
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyTeamTreeActivity.class));
                }
                break;
            case R.id.rl_swsc:
                startActivity(new Intent(getActivity(), FwShopActivity.class));
                break;
            default:
                break;
        }
    }

    //团队领取
    private void myTeamReceive() {
        if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
            ToastUtils.showShort("请先绑定手机号!");
            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
        } else {
            ApiService.myTeamProfit(new ApiSubscriber<HomeTeamProfitBean>(){
                @Override
                public void onResult(HomeTeamProfitBean result) {
                    super.onResult(result);
                    if (result.data!=null&&result.data.totleProfit!=null&&result.data.totleProfit>0.00){
                        ToastUtils.showShort("团队奖励领取成功!");
                        tv_wdtd_lq.setText("已领取");
                        // Refreshes the asset figures so the newly credited amount shows without
                        // waiting for a resume.
                        initZcData();
                    }
                }
            });
        }
    }

    /**
     * Fills the four asset labels and also caches salable and added assets in fields; called on
     * resume, after every successful claim, sign-in or pool input, and from onEvent.
     */
    private void initZcData() {
        ApiService.mineAssets(new ApiSubscriber<MineAssetsBean>() {
            @Override
            public void onResult(MineAssetsBean result) {
                super.onResult(result);
                tv_kszc.setText(result.getData().getSalableAssets() + "");
                tv_ksed.setText(result.getData().getSalableQuota() + "");
                tv_fws.setText(result.getData().getHoneycombNum() + "");
                tv_zzzc.setText(result.getData().getAddAssets() + "");
                salableAssets = result.getData().getSalableAssets();
                addAssets = result.getData().getAddAssets();
            }
        });
    }

    /**
     * Restores every claim label from server state, so a label set to 已领取 locally is replaced by
     * the server's flag on the next resume.
     */
    private void initIfReceive() {
        ApiService.dayReceiveStatus(new ApiSubscriber<ReceiveStatusBean>(){
            @Override
            public void onResult(ReceiveStatusBean result) {
                super.onResult(result);
                if (result.getData().isSign()) {
                    tv_sign.setText("已签到");
                } else {
                    tv_sign.setText("签到");
                }
                if (result.getData().isHoneycomb()) {
                    tv_wdfw_lq.setText("已领取");
                } else {
                    tv_wdfw_lq.setText("一键领取");
                }
                if (result.getData().isBeePool()) {
                    tv_fc_lq.setText("已领取");
                } else {
                    tv_fc_lq.setText("领取");
                }
                if (result.getData().isTeam()) {
                    tv_wdtd_lq.setText("已领取");
                } else {
                    tv_wdtd_lq.setText("一键领取");
                }
            }
        });
    }

    /**
     * On a true flag marks the button as signed in at once and reloads assets; a false flag leaves
     * the label as it was.
     */
    private void daySign2() {
        if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
            ToastUtils.showShort("请先绑定手机号!");
            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
        } else {
            ApiService.daySign2(new ApiSubscriber<FlagBean>(){
                @Override
                public void onResult(FlagBean result) {
                    super.onResult(result);
                    if (result.getData().isFlag()) {
                        ToastUtils.showShort("签到成功");
                        tv_sign.setText("已签到");
                        initZcData();
                    }
                }
            });
        }
    }

    /**
     * Every notice title goes to the scroller, but only the first notice supplies the dialog text;
     * for notices A and B the scroller shows A then B and the dialog shows A's title and content.
     */
    private void initNoticeList() {
        ApiService.notice(new ApiSubscriber<NoticeBean>(){
            @Override
            public void onResult(NoticeBean result) {
                super.onResult(result);
                List <String> list = new ArrayList<>();
                String title = "";
                String content = "";
                for (int i = 0; i < result.getData().size(); i++) {
                    list.add(result.getData().get(i).getTitle());
                    if (i == 0) {
                        title = result.getData().get(i).getTitle();
                        content = result.getData().get(i).getContent();
                    }
                }
                // With no notices the scroller is neither given a list nor started.
                if (list.size() > 0) {
                    initScrollView(list);
                }
                // Both title and content of the first notice must be non-empty for the dialog to
                // appear.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    if (noticeDialogPending) {
                        // The flag is cleared before showing, so a later resume does not pop the
                        // dialog again even if this show fails.
                        noticeDialogPending = false;
                        showNoticeDialog(title, content);
                    }
                }
            }
        });
    }

    /**
     * Builds the dialog on the first call and only re-shows it afterwards, so a reused dialog
     * keeps the title and content it was built with; exceptions are printed and the dialog is not
     * shown.
     */
    private void showNoticeDialog(String title, String content) {
        try {
            if (noticeDialog != null) {
                noticeDialog.show();
            } else {
                noticeDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
                LinearLayout inflate = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_home_notice_layout, null);
                TextView tv_title = inflate.findViewById(R.id.tv_title);
                TextView tv_content = inflate.findViewById(R.id.tv_content);
                tv_title.setText(title);
                tv_content.setText(content);
                ImageView iv_close = inflate.findViewById(R.id.iv_close);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss keeps the Dialog object in the field, which is what lets the
                        // next call simply show it again.
                        noticeDialog.dismiss();
                    }
                });
                noticeDialog.setContentView(inflate);
                Window dialogWindow = noticeDialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Width is 80 percent of the screen width: on a 1080 pixel wide display the dialog
                // is 864 pixels wide.
                lp.width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
                dialogWindow.setAttributes(lp);
                noticeDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims the daily honeycomb reward; on success the button switches to claimed and asset
     * figures reload, on a false flag nothing changes.
     */
    private void fwDayReceive() {
        if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
            ToastUtils.showShort("请先绑定手机号!");
            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
        } else {
            ApiService.honeyReceive(new ApiSubscriber<FlagBean>(){
                @Override
                public void onResult(FlagBean result) {
                    super.onResult(result);
                    if (result.getData().isFlag()) {
                        ToastUtils.showShort("领取成功");
                        tv_wdfw_lq.setText("已领取");
                        initZcData();
                    }
                }
            });
        }
    }

    /**
     * The formula label shows the server's raw strings while the result is computed from their
     * parsed values; base 1000 and rate 0.005 show 1000*0.005=5.00.
     */
    private void initFengChi() {
        ApiService.honeyPoolParameter(new ApiSubscriber<HoneyPoolParameterBean>(){
            @Override
            public void onResult(HoneyPoolParameterBean result) {
                super.onResult(result);
                // Set before parsing, so the total count appears even when the numbers below fail
                // to parse.
                tv_fc_zcsl.setText("资产总数量："+result.getData().getAssetBaseNum());
                double todayProfit = 0.00;
                try {
                    double assetBaseNum = Double.parseDouble(result.getData().getAssetBaseNum());
                    double shouYi = Double.parseDouble(result.getData().getProfitProbability());
                    // If either parse throws, this line is skipped and the result shown is 0.00.
                    todayProfit = assetBaseNum*shouYi;
                    // Parsed after the product, so a bad multiple still leaves today's profit
                    // computed.
                    multiple = Integer.parseInt(result.getData().getMultiple());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DecimalFormat df = new DecimalFormat("0.00");
                tv_fc_jsgs.setText("今日收益：" + result.getData().getAssetBaseNum() + "*" + result.getData().getProfitProbability() + "=" + df.format(todayProfit));
            }
        });
    }

    /**
     * A successful pool claim reloads both the asset figures and the pool panel, since the claim
     * can change both.
     */
    private void fcDayReceive() {
        if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
            ToastUtils.showShort("请先绑定手机号!");
            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
        } else {
            ApiService.honeyPoolReceive(new ApiSubscriber<FlagBean>(){
                @Override
                public void onResult(FlagBean result) {
                    super.onResult(result);
                    if (result.getData().isFlag()) {
                        ToastUtils.showShort("领取成功");
                        tv_fc_lq.setText("已领取");
                        initZcData();
                        initFengChi();
                    }
                }
            });
        }
    }

    /**
     * Requires the phone check done in onClick; the dialog is built once and reused, so the count
     * field keeps whatever was typed last time.
     */
    private void showFengChiDialog() {
        try {
            if (fengChiDialog != null) {
                fengChiDialog.show();
            } else {
                fengChiDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
                LinearLayout inflate = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_home_feng_chi_tc, null);
                EditText tv_count = inflate.findViewById(R.id.tv_count);
                TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
                TextView tv_ok = inflate.findViewById(R.id.tv_ok);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fengChiDialog.dismiss();
                    }
                });
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Blank or whitespace-only input does nothing and leaves the dialog open;
                        // otherwise it closes before the request is sent.
                        if (!TextUtils.isEmpty(tv_count.getText().toString().trim())) {
                            fengChiDialog.dismiss();
                            JsonObject jsonObject = new JsonObject();
                            // The trimmed text is sent as a string property named inputNum, with
                            // no numeric check on this side.
                            jsonObject.addProperty("inputNum", tv_count.getText().toString().trim());
                            ApiService.honeyPoolInput(new ApiSubscriber<FlagBean>(){
                                @Override
                                public void onResult(FlagBean result) {
                                    super.onResult(result);
                                    if (result.getData().isFlag()) {
                                        ToastUtils.showShort("投产成功");
                                        // After a successful input both the pool panel and the
                                        // asset figures are reloaded.
                                        initFengChi();
                                        initZcData();
                                    }
                                }
                            }, jsonObject);

                        }
                    }
                });
                // Clearing these flags lets the dialog window take focus and drive the soft
                // keyboard, which the count field needs.
                fengChiDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Asks the soft keyboard to appear when the dialog window gains focus, so the user
                // can type the count at once.
                fengChiDialog.getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                fengChiDialog.setContentView(inflate);
                Window dialogWindow = fengChiDialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
                dialogWindow.setAttributes(lp);
                fengChiDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content zc_fw reloads both the assets and the holdings grid, zc reloads only the assets, and
     * any other content, including null, is ignored because equals is called on the literal.
     */
    @Subscribe
    public void onEvent(MainEvent event) {
        if ("zc_fw".equals(event.getContent())) {
            initZcData();
            initMyFwView();
        } else if ("zc".equals(event.getContent())) {
            initZcData();
        }
    }
}
