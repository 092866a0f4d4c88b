/*
 * First screen for setting a payment password. An ItemPasswordLayout collects the digits, and its
 * completion callback turns the next button red with white text. Tapping next opens
 * NextChagePayPsdActivity whenever the layout returns a non-null password, whether or not
 * completion has fired. The static instance field points to the live screen between onCreate and
 * onDestroy.
 */
package com.priroren.bee.newui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.newui.mine.view.ItemPasswordLayout;
import com.yanzhenjie.sofia.Sofia;

/**
 * 设置支付密码
 */
public class ChangePayPsdActivity extends BaseActivity implements View.OnClickListener, ItemPasswordLayout.InputCompleteListener {
    private FrameLayout fl_back;
    /**
     * This static field holds the latest created instance so that other screens can reach it;
     * it is cleared when that instance is destroyed.
     */
    public static ChangePayPsdActivity instance = null;
    private ItemPasswordLayout ip_password;
    private Button bt_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_psd);
        instance = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // The identity check matters when a newer instance exists before an older one is
        // destroyed. Without it, destroying the older one would null out the reference to the
        // newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        Sofia.with(this).statusBarDarkFont().invasionStatusBar();

        ip_password = findViewById(R.id.ip_password);
        ip_password.setInputCompleteListener(this);

        bt_next = findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);

        fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // Non-null is the only requirement here, and the entered password is not put into
                // the intent for the next screen.
                if (ip_password.getStrPassword() != null) {
                    startActivity(new Intent(this, NextChagePayPsdActivity.class));
                }
                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }

    @Override
    public void inputComplete() {
        // Only feedback and styling happen on completion. bt_next's click handler does not depend
        // on this callback having run.
        Toast.makeText(this, "密码输入完成", Toast.LENGTH_SHORT).show();
        bt_next.setBackgroundResource(R.drawable.ripple_btn_confirm_red);
        bt_next.setTextColor(getResources().getColor(R.color.white));
    }
}
