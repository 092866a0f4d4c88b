/*
 * Edits a single shipping address made of consignee, phone and detailed address. On open, initData
 * loads any saved values into the three fields. bt_ok requires each field to be non-empty and then
 * sends them; the screen closes only when the save reports success.
 */
package com.priroren.bee.newui.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.my.bean.AddressDetailBean;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.google.gson.JsonObject;
import com.yanzhenjie.sofia.Sofia;

public class MyAddressActivity extends BaseActivity implements OnTitleBarClickListener, View.OnClickListener {
    private XxsTitleBar mTitleBar;
    private EditText et_shr, et_lxdh, et_xxdz;
    private Button bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        initView();
        initListener();
        // initData runs after the views are found, since its callback writes into them.
        initData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        et_shr = findViewById(R.id.et_shr);
        et_lxdh = findViewById(R.id.et_lxdh);
        et_xxdz = findViewById(R.id.et_xxdz);
        bt_ok = findViewById(R.id.bt_ok);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        bt_ok.setOnClickListener(this);
    }

    private void initData() {
        ApiService.addressDetail(new ApiSubscriber<AddressDetailBean>() {
            @Override
            public void onResult(AddressDetailBean result) {
                super.onResult(result);
                // Fields are filled only when a record comes back; otherwise they stay empty for
                // first-time entry.
                if (result != null && result.data != null) {
                    et_shr.setText(result.data.consignee);
                    et_lxdh.setText(result.data.consigneePhone);
                    et_xxdz.setText(result.data.consigneeAddress);
                }
            }
        });
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // These checks test untrimmed text while submitData trims it; for example, a field
                // of three spaces passes here and is sent as an empty string.
                if (TextUtils.isEmpty(et_shr.getText().toString())) {
                    ToastUtils.showShort("请输入收货人姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_lxdh.getText().toString())) {
                    ToastUtils.showShort("请输入收货人的联系电话");
                    return;
                }
                if (TextUtils.isEmpty(et_xxdz.getText().toString())) {
                    ToastUtils.showShort("请填写详细地址");
                    return;
                }
                submitData();
                break;
        }
    }

    /**
     * The reply decides whether the screen closes: a true flag shows the success toast and
     * finishes, while false shows the failure toast and keeps the entered values.
     */
    private void submitData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("consignee", et_shr.getText().toString().trim());
        jsonObject.addProperty("consigneePhone", et_lxdh.getText().toString().trim());
        jsonObject.addProperty("consigneeAddress", et_xxdz.getText().toString().trim());
        ApiService.consigneeDetail(new ApiSubscriber<FlagBean>() {
            @Override
            public void onResult(FlagBean result) {
                super.onResult(result);
                if (result.data.isFlag()) {
                    ToastUtils.showShort("保存成功!");
                    finish();
                } else {
                    ToastUtils.showShort("保存失败");
                }
            }
        }, jsonObject);
    }
}
