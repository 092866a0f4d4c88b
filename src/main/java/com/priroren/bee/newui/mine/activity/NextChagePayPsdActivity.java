/*
 * Collects a new payment password through ItemPasswordLayout. When the layout reports completion,
 * the next button is restyled; tapping it opens ConfirmPayPsdActivity. A static field exposes the
 * current instance between onCreate and onDestroy.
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

/*
修改支付密码
 */
public class NextChagePayPsdActivity extends BaseActivity implements View.OnClickListener, ItemPasswordLayout.InputCompleteListener {
    private Button bt_next;
    private ItemPasswordLayout ip_new_password;
    private FrameLayout fl_back;
    /**
     * Static handle to the latest instance, set in onCreate and cleared when that instance is
     * destroyed.
     */
    public static NextChagePayPsdActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_chage_pay_psd);
        // Set before initView, so the handle exists as soon as the view setup runs.
        instance = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the handle only if it still points here. A newer instance that replaced it before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        Sofia.with(this).statusBarDarkFont().invasionStatusBar();
        ip_new_password = findViewById(R.id.ip_new_password);
        // This activity receives inputComplete once the layout reports that the entry is finished.
        ip_new_password.setInputCompleteListener(this);
        bt_next = findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);
        fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // Navigation is blocked only when getStrPassword returns null.
                if (ip_new_password.getStrPassword() != null) {
                    startActivity(new Intent(NextChagePayPsdActivity.this, ConfirmPayPsdActivity.class));
                }

                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }

    @Override
    public void inputComplete() {
        // Tells the user the entry is complete (never the password itself), then turns the next
        // button red with white text.
        Toast.makeText(this, "密码输入完成", Toast.LENGTH_SHORT).show();
        bt_next.setBackgroundResource(R.drawable.ripple_btn_confirm_red);
        bt_next.setTextColor(getResources().getColor(R.color.white));
    }


}
