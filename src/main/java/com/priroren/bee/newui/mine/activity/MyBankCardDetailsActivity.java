/*
 * Shows one bound bank card passed in from the list screen and lets the user unbind it. initView
 * reads the BankCardInfoBean from the "BankCardBean" extra, fills in the name and masked number,
 * chooses a gradient background from the card's colour keyword and loads the logo with Glide. The
 * unbind button opens a confirmation that cannot be cancelled by touching outside or pressing
 * back. Confirming calls getbankRemove, whose success notice finishes this activity, and the list
 * screen then reloads in its onResume.
 */
package com.priroren.bee.newui.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.newui.mine.bean.BankCardInfoBean;
import com.priroren.bee.newui.mine.bean.BingCard;
import com.priroren.bee.newui.mine.body.RemoveBankBody;
import com.priroren.bee.utils.StringUtil;
import com.priroren.bee.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.yanzhenjie.sofia.Sofia;

/**
 * 我的银行卡详情页面
 */
public class MyBankCardDetailsActivity extends BaseActivity implements View.OnClickListener {
    //返回箭头
    private FrameLayout fl_back;

    //银行卡布局背景
    LinearLayout bank_card_bg_LinearLayout;
    //银行卡图标
    ImageView bank_card_icon_imageview;
    //银行卡名字
    TextView bank_card_name_textview;
    //银行卡类型
    TextView bank_card_type_textview;
    //银行卡号
    TextView bank_card_num_textview;
    //解除绑定
    TextView my_bank_card_unbind;

    //银行卡参数
    private BankCardInfoBean beansBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card_details);
        //初始化内容
        initView();
        //沉浸式状态栏，深色字体
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
    }

    /**
     * 后退键关闭当前页面
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 初始化内容
     */
    private void initView() {
        // The outer try covers view lookups. The inner blocks keep a missing or malformed extra
        // from stopping the rest of the setup.
        try {
            //返回箭头
            fl_back = findViewById(R.id.fl_back);
            fl_back.setOnClickListener(this);

            //银行卡布局背景
            bank_card_bg_LinearLayout = findViewById(R.id.bank_card_bg_LinearLayout);
            //银行卡图标
            bank_card_icon_imageview = findViewById(R.id.bank_card_icon_imageview);
            //绑定的银行卡名字
            bank_card_name_textview = findViewById(R.id.bank_card_name_textview);
            //银行卡类型
            bank_card_type_textview = findViewById(R.id.bank_card_type_textview);
            //绑定的银行卡号
            bank_card_num_textview = findViewById(R.id.bank_card_num_textview);

            //解除绑定
            my_bank_card_unbind = findViewById(R.id.my_bank_card_unbind);
            my_bank_card_unbind.setOnClickListener(this);

            //获取银行卡参数
            try {
                //获取传递过来的银行卡信息
                beansBean = (BankCardInfoBean) getIntent().getSerializableExtra("BankCardBean");
            } catch (Exception e) {
                // If reading the extra fails, beansBean stays null. The next block then throws and
                // is caught, so the views keep their layout defaults.
                e.printStackTrace();
            }

            //设置银行卡详情
            try {
                //设置银行卡名字
                bank_card_name_textview.setText(beansBean.getBankName());
                //设置银行卡号
                bank_card_num_textview.setText(StringUtil.bankCardReplaceWithStar(beansBean.getCardNumber()));
                // An empty colour string, or any keyword other than green, red, orange or blue,
                // keeps the layout's own background. A null value throws, which also skips the
                // logo step below.
                if (!beansBean.getBackgroudColor().isEmpty()) {
                    // A switch on a String compares with equals, so matching is case-sensitive and
                    // "Green" matches no case.
                    switch (beansBean.getBackgroudColor()) {
                        case "green":
                            bank_card_bg_LinearLayout.setBackgroundResource(R.drawable.bg_gradient_color_green_top);
                            break;
                        case "red":
                            bank_card_bg_LinearLayout.setBackgroundResource(R.drawable.bg_gradient_color_red_top);
                            break;
                        case "orange":
                            bank_card_bg_LinearLayout.setBackgroundResource(R.drawable.bg_gradient_color_orange_top);
                            break;
                        case "blue":
                            bank_card_bg_LinearLayout.setBackgroundResource(R.drawable.bg_gradient_color_bule_top);
                            break;
                    }
                }
                //设置银行卡图标
                if (!beansBean.getLogo().isEmpty()) {
                    // Glide loads the logo URL asynchronously and falls back to R.drawable.jianshe
                    // if the load fails. An empty logo string skips loading entirely, so the
                    // ImageView keeps its layout image.
                    Glide.with(this)
                            .load(beansBean.getLogo())
                            .centerCrop()
                            .error(R.drawable.jianshe)
                            .into(bank_card_icon_imageview);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                //返回上一页
                finish();
                break;
            case R.id.my_bank_card_unbind:
                //解除绑定
                bankRemoveChoose();
                break;
        }
    }

    /* 解绑银行卡
     */
    private void getbankRemove(String userBankInfoId){
        // Wraps the card id in a RemoveBankBody for the request. A server failure shows the
        // returned errmsg as a warning toast.
        RemoveBankBody removeBankBody = new RemoveBankBody();
        removeBankBody.setUserBankInfoId(userBankInfoId);

        ApiService.getbankRemove(new ApiSubscriber<BingCard>() {
            @Override
            public void onResult(BingCard result) {
                super.onResult(result);
                //提示
                showChoose("解绑银行卡成功", true);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onFailed(ApiResult result) {
                ToastUtils.warning(result.getErrmsg());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        }, removeBankBody);
    }

    /* 确认解绑银行卡窗口
     */
    private void bankRemoveChoose() {
        DialogBase dialogBase = new DialogBase(this);
        dialogBase.defSetTitleTxt("提示");
        dialogBase.defSetContentTxt("您确定将这张银行卡解除绑定吗？");
        dialogBase.defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
            @Override
            public void onClick(DialogBase dialog) {
                dialog.dismiss();
            }
        });
        dialogBase.defSetConfirmBtn("确定", new DialogBase.OnButtonClickListener() {
            @Override
            public void onClick(DialogBase dialog) {
                //执行解绑银行卡
                getbankRemove(beansBean.getUserBankInfoId()+ "");
            }
        });
        dialogBase.show();
        // These are set after show(). Together they stop an outside touch or the back key from
        // closing the confirmation.
        dialogBase.setCanceledOnTouchOutside(false);
        dialogBase.setCancelable(false);
    }


    /**
     * 显示提示窗口
     *
     * @param str  提示内容
     * @param exit 点击确定后是否关闭页面
     */
    public void showChoose(String str, final boolean exit) {
        // A single-button notice. With exit true, tapping 确定 dismisses the dialog and finishes the
        // activity, returning to the list screen.
        new DialogBase(this)
                .defSetContentTxt(str)
                .defSetTitleTxt("提示")
                .defSetCancelBtn("确定", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        dialog.dismiss();
                        if (exit) {
                            finish();
                        }
                    }
                }).show();
    }


}
