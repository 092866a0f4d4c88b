/*
 * Lets the user prove ownership of the current phone number before changing it. The user types the
 * number and requests an SMS code through a verification dialog, then submits the number and code.
 * A passed check opens NextChangeNumberActivity with the number. When that screen returns result
 * code 5, this one closes too. One shared TextWatcher restyles the next button from the field
 * contents, and getCode keeps its request params and progress dialog in fields that its callbacks
 * read back.
 */
package com.priroren.bee.newui.mine.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.utils.RegetCodeButton;
import com.priroren.bee.newui.body.NewLoginParams;
import com.priroren.bee.newui.mine.bean.NewLoginBean;
import com.priroren.bee.newui.mine.utils.VerificationCodeDialogUtils;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Back finishes the screen; the right-side title action is deliberately a no-op.
     */
    XxsTitleBar mTitleBar;
    private EditText et_old_number,et_new_number;
    private Button bt_next;
    private EditText mEtPhoneCode;
    private RegetCodeButton mBtPhoneCode;
    private NewLoginParams newLoginParams;
    /**
     * Assigned in getCode just before the request and dismissed in that request's onCompleted, so
     * it always refers to the dialog of the latest code request.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        initView();
    }

    private void initView() {
        Sofia.with(this)
                .statusBarDarkFont()      //设置状态栏字体颜色为灰色
                .invasionStatusBar();   //添加此代码，布局穿透状态栏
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
        et_old_number = findViewById(R.id.et_old_number);
        et_new_number = findViewById(R.id.et_new_number);
        // The watcher is attached here too, but its condition reads only the code and old-number
        // fields, so edits to this field just re-evaluate the same state.
        et_new_number.addTextChangedListener(textWatcher);
        et_old_number.addTextChangedListener(textWatcher);
        bt_next = findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);
        mEtPhoneCode = findViewById(R.id.et_phone_code);
        mEtPhoneCode.addTextChangedListener(textWatcher);
        mBtPhoneCode = findViewById(R.id.bt_phone_code);
        mBtPhoneCode.setOnClickListener(this);
    }
    /**
     * Only onTextChanged acts. Example: old number filled but code empty gives the grey
     * bg_pay_button style and no focus; once both are non-empty the button turns red with white
     * text.
     */
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mEtPhoneCode.getText().toString().equals("") || et_old_number.getText().toString().equals("")){
                bt_next.setBackgroundResource(R.drawable.bg_pay_button);
                bt_next.setTextColor(getResources().getColor(R.color.bg_button_text));
                // Focusability does not block clicks, which is why onClick re-checks the same two
                // fields before submitting.
                bt_next.setFocusable(false);
            }else {
                bt_next.setBackgroundResource(R.drawable.ripple_btn_confirm_red);
                bt_next.setTextColor(getResources().getColor(R.color.white));
                bt_next.setFocusable(true);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_phone_code:
                mBtPhoneCode.setEnabled(true);
                // The SMS request is gated behind the verification dialog: getCode runs only from
                // its success callback.
                VerificationCodeDialogUtils.getInstance()
                        .show(this, new VerificationCodeDialogUtils.OnVerificationSuccessListener() {
                            @Override
                            public void onSuccessListener() {
                                getCode();
                            }
                        });
                break;
            case R.id.bt_next:
                // Only emptiness is checked here; the number's format is left to the server
                // response.
                if (TextUtils.isEmpty(et_old_number.getText().toString()) || TextUtils.isEmpty(mEtPhoneCode.getText().toString())){
                    ToastUtils.warning("请输入正确的手机号和验证码");
                }else {
                    getNextForgetpwd();
                }
                break;
        }
    }

    /**
     * Sends only the current number to getForgetCodeV2 and starts the resend countdown on success.
     * Failures fall through to ApiSubscriber's defaults, and connection errors add a toast.
     */
    private void getCode(){
        newLoginParams = new NewLoginParams();
        newLoginParams.setPhoneNumber(et_old_number.getText().toString());
        // Indeterminate and non-cancelable, so the screen stays blocked until onCompleted
        // dismisses it.
        progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...", true, false);
        // Passed straight to ApiService rather than through subscribe(), unlike the submit request
        // below.
        ApiService.getForgetCodeV2(new ApiSubscriber<NewLoginBean>() {
            @Override
            public void onResult(NewLoginBean result) {
                mBtPhoneCode.startCount();
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.err("服务器连接失败，请稍后重试!");
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                progressDialog.dismiss();
            }
        },newLoginParams);
    }
    /**
     * Builds fresh local params carrying the number and code; they shadow the field used by
     * getCode.
     */
    private void getNextForgetpwd(){
        NewLoginParams newLoginParams = new NewLoginParams();
        newLoginParams.setPhoneNumber(et_old_number.getText().toString());
        newLoginParams.setVerifycode(mEtPhoneCode.getText().toString());
        // setIsShowToast(true) lets ApiSubscriber show its own message on failure, so the
        // overrides only defer to super.
        subscribe(ApiService.updatePhoneNext(new ApiSubscriber<NewLoginBean>() {
            @Override
            public void onResult(NewLoginBean result) {
                Intent intent=new Intent(ChangePhoneNumberActivity.this,NextChangeNumberActivity.class);
                intent.putExtra("phoneNum",et_old_number.getText().toString());
                // Request code 5; onActivityResult tests only the result code, not this value.
                startActivityForResult(intent,5);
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
                super.onCompleted();
            }
        }.setIsShowToast(true), newLoginParams));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 from the next screen closes this one as well; any other result leaves it
        // open so the user can retry.
        if (resultCode==5){
            finish();
        }
    }
}
