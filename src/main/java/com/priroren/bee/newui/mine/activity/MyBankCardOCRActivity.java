/*
 * Displays the result of a bank card scan that arrives as the "BankCardOCR" string extra. onCreate
 * strips every space from that string into BankCardOCR_str, then initView looks up the card image,
 * the five number TextViews (the number in groups of four) and the add button. All clicks go
 * through this activity's onClick: the back arrow finishes the page, the add button opens the
 * binding page with the scanned number.
 */
package com.priroren.bee.newui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.utils.StringUtil;
import com.yanzhenjie.sofia.Sofia;

/**
 * 添加银行卡扫描页面
 */
public class MyBankCardOCRActivity extends BaseActivity implements View.OnClickListener {
    //返回箭头
    private FrameLayout fl_back;
    //银行卡图片
    ImageView bank_card_ocr_imageview;
    //银行卡扫描的卡号
    TextView bank_card_num_1_textview;
    //银行卡扫描的卡号
    TextView bank_card_num_2_textview;
    //银行卡扫描的卡号
    TextView bank_card_num_3_textview;
    //银行卡扫描的卡号
    TextView bank_card_num_4_textview;
    //银行卡扫描的卡号
    TextView bank_card_num_5_textview;
    //添加银行卡
    Button add_bank_card_TextView;

    //银行卡扫描结果
    String BankCardOCR_str = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card_ocr);
        // BankCardOCR_str keeps its initial value if the extra is missing or removeAllSpace
        // throws. Such a failure is only printed, and the page still opens.
        try {
            //扫描结果
            String BankCardOCR = getIntent().getStringExtra("BankCardOCR");
            //去除空格
            BankCardOCR_str = StringUtil.removeAllSpace(BankCardOCR);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // A missing view id throws inside this try and leaves the views after it unassigned, but
        // the activity keeps running.
        try {
            //返回箭头
            fl_back = findViewById(R.id.fl_back);
            fl_back.setOnClickListener(this);

            //银行卡图片
            bank_card_ocr_imageview = findViewById(R.id.bank_card_ocr_imageview);
            //银行卡扫描的卡号
            bank_card_num_1_textview = findViewById(R.id.bank_card_num_1_textview);
            //银行卡扫描的卡号
            bank_card_num_2_textview = findViewById(R.id.bank_card_num_2_textview);
            //银行卡扫描的卡号
            bank_card_num_3_textview = findViewById(R.id.bank_card_num_3_textview);
            //银行卡扫描的卡号
            bank_card_num_4_textview = findViewById(R.id.bank_card_num_4_textview);
            //银行卡扫描的卡号
            bank_card_num_5_textview = findViewById(R.id.bank_card_num_5_textview);
            //添加银行卡
            add_bank_card_TextView = findViewById(R.id.add_bank_card_TextView);
            add_bank_card_TextView.setOnClickListener(this);
            // 扫描的卡号每4位一组显示
            TextView[] groups = {bank_card_num_1_textview, bank_card_num_2_textview, bank_card_num_3_textview, bank_card_num_4_textview, bank_card_num_5_textview};
            for (int i = 0; i < groups.length; i++) {
                groups[i].setText(BankCardOCR_str.substring(Math.min(i * 4, BankCardOCR_str.length()), Math.min(i * 4 + 4, BankCardOCR_str.length())));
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
            case R.id.add_bank_card_TextView:
                //带着扫描的卡号去绑定
                Intent intent = new Intent(this, MyBindingBankCardActivity.class);
                intent.putExtra("BankCardOCR", BankCardOCR_str);
                startActivity(intent);
                finish();
                break;
        }
    }

}
