/*
 * Final step of changing the payment password. The user re-enters the new password in an
 * ItemPasswordLayout, and completing the entry restyles the finish button. Tapping finish closes
 * this screen together with the earlier ChangePayPsdActivity and NextChagePayPsdActivity through
 * their static instance fields, where they are still open. No request is sent from this screen.
 */
package com.priroren.bee.newui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.newui.mine.view.ItemPasswordLayout;
import com.yanzhenjie.sofia.Sofia;

public class ConfirmPayPsdActivity extends BaseActivity implements View.OnClickListener, ItemPasswordLayout.InputCompleteListener {
    private Button mBtFinish;
    private ItemPasswordLayout mIpNewPasswordAgain;
    private FrameLayout fl_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay_psd);
        initView();
    }

    private void initView() {
        Sofia.with(this)
                .statusBarDarkFont()      //设置状态栏字体颜色为灰色
                .invasionStatusBar();   //添加此代码，布局穿透状态栏
        mIpNewPasswordAgain = findViewById(R.id.ip_new_password_again);
        mIpNewPasswordAgain.setInputCompleteListener(this);
        mBtFinish = findViewById(R.id.bt_finish);
        mBtFinish.setOnClickListener(this);
        fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                ConfirmPayPsdActivity.this.finish();
                break;
            case R.id.bt_finish:
                // The three screens close together, and only with a password present; an earlier
                // screen that is gone (its instance field null, as after a recreation) is skipped.
                if(mIpNewPasswordAgain.getStrPassword() != null){
                    ConfirmPayPsdActivity.this.finish();
                    if (ChangePayPsdActivity.instance != null) {
                        ChangePayPsdActivity.instance.finish();
                    }
                    if (NextChagePayPsdActivity.instance != null) {
                        NextChagePayPsdActivity.instance.finish();
                    }
                }
                break;
        }
    }

    @Override
    public void inputComplete() {
        // Called by the layout once the password entry is complete; the button is only restyled,
        // its enabled state is unchanged.
        Toast.makeText(this, "密码输入完成", Toast.LENGTH_SHORT).show();
        mBtFinish.setBackgroundResource(R.drawable.ripple_btn_confirm_red);
        mBtFinish.setTextColor(getResources().getColor(R.color.white));
    }
}
