/*
 * Lets a signed-in user change their password by typing two values and sending them to the server.
 * onCreate inflates the layout, creates a progress dialog and then wires the views and text
 * watchers; the watchers keep the confirm button blue and enabled only while both fields hold
 * text. A confirm click re-checks both fields, shows a blocking progress dialog and calls
 * resetPwd, which sends the values through ApiService.updatePassword. On a true flag the stored
 * sign-in info is cleared and the login screen opened, and onCompleted always dismisses the
 * dialog.
 */
package com.priroren.bee.newui.my.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.body.NewUserdataParams;
import com.priroren.bee.newui.mine.activity.LoginActivity;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

public class ResetPwdPhoneCodeActivity extends BaseActivity implements View.OnClickListener {

    XxsTitleBar mTitleBar;
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private Button btn_confirm_change;
    /**
     * Replaced by a new dialog from ProgressDialog.show on every confirm click, so onCompleted
     * dismisses the most recently shown one.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd_phone_code);
        progressDialog = new ProgressDialog(this);
        initView();
        initListener();
    }

    private void initView() {
        Sofia.with(this).statusBarDarkFont().invasionStatusBar();
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        mTitleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }

            @Override
            public void onTitleRightClick() {
            }
        });
        // et_old_pwd is bound to the field with id et_new_pay_pwd and et_new_pwd to
        // et_confirm_new_pwd; resetPwd sends them as the old and new password respectively.
        et_old_pwd = findViewById(R.id.et_new_pay_pwd);
        et_new_pwd = findViewById(R.id.et_confirm_new_pwd);
        btn_confirm_change = findViewById(R.id.btn_confirm_change);
        btn_confirm_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm_change:
                // Re-checked here because the watchers only run after the first edit, so before
                // any typing the button's enabled state comes from the layout alone.
                if(TextUtils.isEmpty(et_new_pwd.getText().toString()) || TextUtils.isEmpty(et_old_pwd.getText().toString())){
                    ToastUtils.warning("输入不能为空");
                    return;
                }
                // Indeterminate and not cancelable, so back cannot close it; it stays up until
                // onCompleted dismisses it.
                progressDialog = ProgressDialog.show(ResetPwdPhoneCodeActivity.this, null, "加载中，请稍候...", true, false);
                resetPwd();
                break;
            default:
                break;
        }
    }

    /**
     * Both watchers run the same check over both fields, so editing either one re-evaluates the
     * button: old "a" with new "" gives grey and disabled, then typing "b" into new gives blue and
     * enabled.
     */
    public void initListener(){
        et_old_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(et_old_pwd.getText().toString()) && !TextUtils.isEmpty(et_new_pwd.getText().toString())){
                    btn_confirm_change.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                    btn_confirm_change.setEnabled(true);
                } else {
                    btn_confirm_change.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                    btn_confirm_change.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Greys the button only when both fields are empty, a case onTextChanged has
                // already handled; this step never enables the button.
                if(TextUtils.isEmpty(et_old_pwd.getText().toString()) && TextUtils.isEmpty(et_new_pwd.getText().toString())){
                    btn_confirm_change.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                    btn_confirm_change.setEnabled(false);
                }
            }
        });
        et_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(et_old_pwd.getText().toString()) && !TextUtils.isEmpty(et_new_pwd.getText().toString())){
                    btn_confirm_change.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                    btn_confirm_change.setEnabled(true);
                } else {
                    btn_confirm_change.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                    btn_confirm_change.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(et_old_pwd.getText().toString()) && TextUtils.isEmpty(et_new_pwd.getText().toString())){
                    btn_confirm_change.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                    btn_confirm_change.setEnabled(false);
                }
            }
        });
    }
    /**
     * Reads both fields at call time, so the text sent is whatever was typed when confirm was
     * pressed.
     */
    public void resetPwd(){
        NewUserdataParams newUserdataParams = new NewUserdataParams();
        newUserdataParams.setOldPwd(et_old_pwd.getText().toString());
        newUserdataParams.setNewPwd(et_new_pwd.getText().toString());

        ApiService.updatePassword(new ApiSubscriber<FlagBean>(){
            @Override
            public void onResult(FlagBean result) {
               // Sign-in info is cleared before the login screen starts, and finish removes this
               // screen so back cannot return to it with the old session.
               if(result.data.isFlag()){
                    ToastUtils.success("密码修改成功,请重新登录");
                   //修改成功退出登录
                   UserManager.getInstance().clearSignInfo();
                   startActivity(new Intent(ResetPwdPhoneCodeActivity.this,LoginActivity.class));
                   finish();
               } else{
                   // On a false flag nothing is cleared and the fields keep their text, so the
                   // user can edit and submit again.
                   ToastUtils.success("密码修改失败");
               }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
            }

            @Override
            public void onCompleted() {
                // The only place the progress dialog is dismissed.
                super.onCompleted();
                progressDialog.dismiss();
            }
        }.setIsShowToast(true),newUserdataParams);
    }
}
