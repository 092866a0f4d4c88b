/*
 * Shows the user's bound bank cards in a list and opens the binding and details screens. Every
 * onResume calls getBankCard, which rebuilds the shared listBeansBeans from the server response.
 * The default card goes first, flagged with setIs_defaul(true), and the remaining cards follow,
 * sorted by bank name with setOrderBank. The same list instance is held by MyBankCardAdapter, so
 * clearing and refilling it changes what the adapter sees before setData is called. Tapping a row
 * passes that row's bean to the details screen. setDefault_Dialog asks for confirmation and then
 * calls setBankDefault, which reloads the list once the server reports success.
 */
package com.priroren.bee.newui.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.newui.mine.adapter.MyBankCardAdapter;
import com.priroren.bee.newui.mine.bean.BankCardInfoBean;
import com.priroren.bee.newui.mine.bean.BankCardV2Bean;
import com.priroren.bee.newui.mine.bean.BingCard;
import com.priroren.bee.newui.mine.body.BankDefaultBody;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.view.MyListView;
import com.yanzhenjie.sofia.Sofia;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 我的银行卡页面
 */
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {
    //返回箭头
    private FrameLayout fl_back;
    //+号，添加按钮
    private FrameLayout fl_add;
    //添加我的银行卡布局
    private LinearLayout add_bank_card_LinearLayout;
    //设置默认卡号窗口
    private Dialog dialog;
    private LinearLayout inflate;

    //我的银行卡列表栏
    private MyListView myListView;
    MyBankCardAdapter cardAdapter;
    /**
     * Shared backing list. The adapter is built with this same instance, and getBankCard clears
     * and refills it in place rather than replacing it, so the position in onItemClick indexes the
     * rows currently shown.
     */
    private List<BankCardInfoBean> listBeansBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card);
        //初始化内容
        initView();
        //沉浸式状态栏，深色字体
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
    }

    //从银行卡详情页面回来，刷新页面
    @Override
    protected void onResume() {
        // Fetching here rather than only in onCreate reloads the list whenever the screen becomes
        // visible again, for example after the details screen unbinds a card and finishes itself.
        super.onResume();
        //获取绑定银行卡列表
        getBankCard();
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
        //返回箭头
        fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);
        //+号，添加按钮
        fl_add = findViewById(R.id.fl_add);
        fl_add.setOnClickListener(this);
        //添加我的银行卡布局
        add_bank_card_LinearLayout = findViewById(R.id.add_bank_card_LinearLayout);
        add_bank_card_LinearLayout.setOnClickListener(this);

        //我的银行卡列表栏
        myListView = findViewById(R.id.bank_card_list);
        // The adapter starts with an empty list, which stays empty until the first getBankCard
        // response arrives after onResume.
        cardAdapter = new MyBankCardAdapter(this, listBeansBeans);
        myListView.setAdapter(cardAdapter);
        //条目点击事件
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is cast to Serializable for the extra, and MyBankCardDetailsActivity
                // reads it back under the same "BankCardBean" key. A failed cast or an
                // out-of-range position is caught and only printed, so the tap opens nothing.
                try {
                    //实例化Intent对象
                    Intent intent = new Intent(MyBankCardActivity.this, MyBankCardDetailsActivity.class);
                    //传递参数
                    intent.putExtra("BankCardBean", (Serializable) listBeansBeans.get(position));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                //返回上一页
                finish();
                break;
            // There is no break, so fl_add falls through to the add_bank_card_LinearLayout case
            // and both views open MyBindingBankCardActivity.
            case R.id.fl_add:
                //如果页面显示添加银行卡
                //或者点击 add+添加按钮，跳转到 MyBindingBankCardActivity  (我的银行卡绑定页)
            case R.id.add_bank_card_LinearLayout:
                //实例化Intent对象
                Intent intent = new Intent(MyBankCardActivity.this, MyBindingBankCardActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void getBankCard(){
        ApiService.getbankMemberListV2(new ApiSubscriber<BankCardV2Bean>() {
            @Override
            public void onResult(BankCardV2Bean result) {
                super.onResult(result);
                // Cleared first so that each response replaces the previous fetch instead of
                // appending to it.
                listBeansBeans.clear();
                //默认银行卡放在首位
                try {
                    // If getData() or getBankName() returns null, the exception is caught and the
                    // list starts without a default card. An empty bank name is also treated as
                    // having no default.
                    BankCardInfoBean defaultBankInfo = result.getData().getDefaultBankInfo();
                    if (defaultBankInfo != null && !defaultBankInfo.getBankName().isEmpty()) {
                        defaultBankInfo.setIs_defaul(true);
                        listBeansBeans.add(defaultBankInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //其余银行卡按名称升序排列
                try {
                    // setOrderBank tolerates null, but list.size() does not. A null getBankInfos()
                    // therefore skips this block and leaves only the default card, if there is
                    // one.
                    List<BankCardInfoBean> list = result.getData().getBankInfos();
                    setOrderBank(list,true);
                    if (list.size() > 0) {
                        listBeansBeans.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Visibility is set explicitly on every response, so the placeholder and the +
                // button always follow the latest count.
                if (listBeansBeans.size() == 0) {//如果没绑定银行卡，显示添加银行卡布局
                    //如果页面显示添加银行卡
                    add_bank_card_LinearLayout.setVisibility(View.VISIBLE);
                } else {//有绑定过，刷新页面

                    //执行 gone 时，view不但不显示了，而且也不在布局中占位置了，执行 invisible 的时候，虽然view也消失不显示了，但是在布局中，还占用着位置的
                    //隐藏添加银行卡布局
                    add_bank_card_LinearLayout.setVisibility(View.GONE);
                    // The count includes the default card. One default plus two others gives 3 and
                    // hides the + button, while 2 cards leave it visible.
                    if (listBeansBeans.size()>=3) {
                        //添加按钮隐藏
                        fl_add.setVisibility(View.GONE);
                    }else {
                        //添加按钮显示
                        fl_add.setVisibility(View.VISIBLE);
                    }
                }

                //如果adapter为null
                if (cardAdapter == null) {
                    //实例化Adapter
                    cardAdapter = new MyBankCardAdapter(MyBankCardActivity.this, listBeansBeans);
                    // Passes the same listBeansBeans instance, which keeps the shared-list
                    // arrangement set up in initView.
                    myListView.setAdapter(cardAdapter);
                } else {
                    //更新数据
                    cardAdapter.setData(listBeansBeans);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            // Server failures and network errors get the base handling (its message, or the login
            // page for an expired session); the previous list and button states stay as they were.
            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //true 升序
    //false 降序
    public static void setOrderBank(List<BankCardInfoBean> list, boolean paixu) {
        // A null list or a list of zero or one element is returned unchanged.
        if (list != null && list.size() > 1) {
            // Sorts in place, so the caller's own list is reordered and nothing is returned.
            Collections.sort(list, new Comparator<BankCardInfoBean>() {
                @Override
                public int compare(BankCardInfoBean o1, BankCardInfoBean o2) {
                    int flags = 0;
                    // 按银行名称比较
                    String one = o1.getBankName();
                    String two = o2.getBankName();
                    // A Locale.CHINA Collator orders names by that locale's collation rules rather
                    // than by raw char codes. A fresh instance is fetched on every comparison.
                    Collator ca = Collator.getInstance(Locale.CHINA);//指定比较的区域
                    // Only the sign of the collator result is kept, so flags is always -1, 0 or 1.
                    // For example, a positive result gives 1, and with paixu false that becomes
                    // -1.
                    if (ca.compare(one, two) < 0) {
                        flags = -1;
                    } else if (ca.compare(one, two) > 0) {
                        flags = 1;
                    }
                    //降序时取反
                    if (!paixu) flags = 0 - flags;
                    return flags;

                }
            });
        }
    }


    /* 设置银行卡信息为默认
     */
    private void setBankDefault(String userBankInfoId){
        // Wraps the card id in a BankDefaultBody for the request. A server failure shows the
        // returned errmsg as a warning toast.
        BankDefaultBody bankDefaultBody = new BankDefaultBody();
        bankDefaultBody.setUserBankInfoId(userBankInfoId);

        ApiService.setBankDefault(new ApiSubscriber<BingCard>() {
            @Override
            public void onResult(BingCard result) {
                super.onResult(result);
                // exit is false, so the user stays on this page. The following refetch moves the
                // new default card to the top of the list.
                showChoose("设置成功",false);

                //获取绑定银行卡列表
                getBankCard();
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
        }, bankDefaultBody);
    }





    /**
     * 显示提示窗口
     *
     * @param str  提示内容
     * @param exit 点击确定后是否关闭页面
     */
    public void showChoose(String str, final boolean exit) {
        // A single-button notice whose only button is set through defSetCancelBtn. When exit is
        // true, tapping it also finishes this activity.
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



    /**
     * Builds a new Dialog on every call and stores it in the dialog field, which both button
     * listeners dismiss.
     */
    public void setDefault_Dialog(final BankCardInfoBean bankCardInfoBean) {
        try {
            //初始化Dialog
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            //加载布局
            inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_tishi_ok_view, null);
            //提示文字
            TextView tishi_textview = inflate.findViewById(R.id.tishi_textview);
            //取消
            TextView exchange_btn_ok = inflate.findViewById(R.id.btn_ok);
            //确定
            TextView exchange_btn_cancle = inflate.findViewById(R.id.btn_cancle);
            tishi_textview.setText("您确定将这张银行卡设为默认吗？");
            // The labels are set against the view ids: btn_ok shows 取消 and only dismisses, while
            // btn_cancle shows 确认 and sets the default.
            exchange_btn_ok.setText("取消");
            exchange_btn_cancle.setText("确认");

            //取消
            exchange_btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //确认
            exchange_btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getUserBankInfoId() is appended to "" to produce the String id that the
                    // request body takes.
                    dialog.dismiss();
                    //设置银行卡信息为默认
                    setBankDefault(bankCardInfoBean.getUserBankInfoId()+ "");
                }
            });
            //将布局设置给Dialog
            dialog.setContentView(inflate);
            //获取Dialog所在的窗体
            Window dialogWindow = dialog.getWindow();
            //设置Dialog居中显示
            dialogWindow.setGravity(Gravity.CENTER);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            //显示窗口
            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog, such as a view id missing from the layout, is
            // printed and no dialog appears.
            e.printStackTrace();
        }
    }


}
