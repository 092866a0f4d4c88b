/*
 * Signs a user in on a login screen, either with a phone number and password or through a QQ or
 * WeChat authorization, then saves the returned account data in the UserManager singleton and
 * closes itself. onCreate inflates the layout and calls initView, which binds the views, routes
 * taps to onClick and then calls initListener for the text watchers and the logo touch handler.
 * Password login runs onClick, then login, then ApiService.toLogin. Social login runs onQQLogin or
 * onWXLogin, then qqAndWxLogin, which clears any stored authorization before asking for profile
 * data through umAuthListener, whose onComplete posts the openid and nickname to the matching
 * server call. Each of the three server paths accepts a result only when its enable flag is 0.
 */
package com.priroren.bee.newui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.body.LoginBean;
import com.priroren.bee.newui.utils.ClickEventListener;
import com.priroren.bee.ui.mine.bean.LoginParams;
import com.priroren.bee.utils.NetUtils;
import com.priroren.bee.utils.ReSubmitUtil;
import com.priroren.bee.utils.SystemUtil;
import com.priroren.bee.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.sofia.Sofia;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LoginActivity.class.getSimpleName();
    private FrameLayout mFlBack;
    private EditText mMineLoginUsername;
    private EditText mMineLoginPw;
    /**
     * Server address field, prefilled from UserManager.getIp() and written back just before a
     * password login starts.
     */
    private EditText et_ip;
    /**
     * Row holding the address field; the logo touch handler shows or hides it, and a submitted
     * password login hides it.
     */
    private RelativeLayout rl_ip;
    private Button mMineLoginBt;
    private TextView mMineSignIn;
    private TextView mMineForgetPw;
    private ImageView iv_qq;
    private ImageView iv_wechat;
    private ImageView iv_logo;
    /**
     * Only checked in onActivityResult, where result code 2 with this request code closes the
     * screen.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Both start empty and are overwritten from the input fields each time login() passes its
     * repeat-click check.
     */
    private String account = "";
    private String password = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // Dark status bar icons, with the layout drawn under the status bar.
        Sofia.with(this)
                .statusBarDarkFont()
                .invasionStatusBar();
        // Must run after setContentView, because every findViewById in initView looks up views of
        // the inflated layout.
        initView();
    }

    private void initView() {
        mFlBack = findViewById(R.id.fl_back);
        mFlBack.setOnClickListener(this);
        mMineLoginUsername = findViewById(R.id.mine_login_username);
        mMineLoginUsername.setOnClickListener(this);
        mMineLoginPw = findViewById(R.id.mine_login_pw);
        mMineLoginPw.setOnClickListener(this);
        et_ip = findViewById(R.id.et_ip);
        // Shows the stored address so that a later submit saves it back unchanged unless the user
        // edits it.
        et_ip.setText(UserManager.getInstance().getIp());
        rl_ip = findViewById(R.id.rl_ip);
        mMineLoginBt = findViewById(R.id.mine_login_bt);
        mMineLoginBt.setOnClickListener(this);
        mMineSignIn = findViewById(R.id.mine_sign_in);
        mMineSignIn.setOnClickListener(this);
        mMineForgetPw = findViewById(R.id.mine_forget_pw);
        mMineForgetPw.setOnClickListener(this);
        iv_qq = findViewById(R.id.iv_qq);
        iv_qq.setOnClickListener(this);
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_wechat.setOnClickListener(this);
        iv_logo = findViewById(R.id.iv_logo);
        // Called last because both text watchers and the logo handler use fields that are only set
        // in the lines above.
        initListener();
    }

    @Override
    public void onClick(View v) {
        // Taps on the two input fields also arrive here but match no case, so nothing happens for
        // them.
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.mine_login_bt:
                String phone = mMineLoginUsername.getText().toString();
                String pwd = mMineLoginPw.getText().toString();
                // Only emptiness is checked; any non-empty text, for example "12", goes to the
                // server as the phone number.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入正确的手机号");
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showShort("请输入登录密码");
                } else {
                    // The trimmed address is saved on each submit that passes both checks, and
                    // only then does login() run.
                    UserManager.getInstance().saveIp(et_ip.getText().toString().trim());
                    rl_ip.setVisibility(View.GONE);
                    login();
                }
                break;
            case R.id.mine_forget_pw:
                startActivity(new Intent(this, ForgetPwActivity.class));
                break;
            case R.id.mine_sign_in:
                startActivity(new Intent(this, SignActivity.class));
                break;
            case R.id.iv_qq:
                onQQLogin();
                break;
            case R.id.iv_wechat:
                onWXLogin();
                break;
        }
    }

    /**
     * Keeps the login button background in step with the inputs: blue when both fields hold text,
     * grey otherwise.
     */
    public void initListener() {
        mMineLoginUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers test both fields, so editing either one re-evaluates the pair;
                // with username "138" and an empty password the button is grey, and typing one
                // password character turns it blue.
                if (!TextUtils.isEmpty(mMineLoginUsername.getText().toString()) && !TextUtils.isEmpty(mMineLoginPw.getText().toString())) {
                    mMineLoginBt.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                } else {
                    mMineLoginBt.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only greys the button when both fields are empty, a state onTextChanged has
                // already greyed, so the result is the same.
                if (TextUtils.isEmpty(mMineLoginUsername.getText().toString()) && TextUtils.isEmpty(mMineLoginPw.getText().toString())) {
                    mMineLoginBt.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                }
            }
        });
        mMineLoginPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mMineLoginUsername.getText().toString()) && !TextUtils.isEmpty(mMineLoginPw.getText().toString())) {
                    mMineLoginBt.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                } else {
                    mMineLoginBt.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mMineLoginUsername.getText().toString()) && TextUtils.isEmpty(mMineLoginPw.getText().toString())) {
                    mMineLoginBt.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                }
            }
        });

        // oneClick hides the address row and doubleClick shows it, so the address can only be
        // edited after the handler reports a double click on the logo.
        iv_logo.setOnTouchListener(new ClickEventListener(new ClickEventListener.MyClickCallBack() {
            @Override
            public void oneClick() {
                rl_ip.setVisibility(View.GONE);
            }

            @Override
            public void doubleClick() {
                rl_ip.setVisibility(View.VISIBLE);
            }
        }));
    }

    private void login() {
        // Runs only when ReSubmitUtil.isNotFastClick() returns true; taps it rejects send no
        // request.
        if (ReSubmitUtil.isNotFastClick()) {
            account = mMineLoginUsername.getText().toString();
            password = mMineLoginPw.getText().toString();
            LoginParams loginParams = new LoginParams();
            loginParams.setPhoneNumber(account);
            loginParams.setPassword(password);
            // The request built by ApiService.toLogin is handed to BaseActivity.subscribe together
            // with the phone and password parameters.
            subscribe(ApiService.toLogin(new ApiSubscriber<LoginBean>() {
                @Override
                public void onResult(LoginBean result) {
                    super.onResult(result);
                    // enable 0 marks a usable account; any other value shows the
                    // not-found-or-disabled toast and keeps the screen open without saving
                    // anything.
                    if (result.getData().enable == 0) {
                        UserManager.getInstance().saveAccountInfo(result.getData().getAccount());
                        UserManager.getInstance().saveToken(result.getData().getToken());
                        UserManager.getInstance().saveReferrer(result.getData().getReferee());
                        // Stored as a boolean that is true when isPay is 0, e.g. isPay 1 saves
                        // false.
                        UserManager.getInstance().saveIsPay(result.getData().isPay == 0);
                        // Inside this branch enable is always 0, so the login flag is always saved
                        // as true.
                        UserManager.getInstance().saveIsLogin(result.getData().enable == 0);
                        UserManager.getInstance().saveHeadImg(result.getData().getHeadImg());
                        UserManager.getInstance().notifyDataChange();
                        UserManager.getInstance().saveSignPhoneNum(result.getData().getPhoneNumber());
                        Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT).show();
                        // The screen closes only after all account data has been stored.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "该账号不存在或者被禁用！", Toast.LENGTH_SHORT).show();
                    }

                }

                // These overrides only call super, so failures, errors and completion are handled
                // entirely by ApiSubscriber.
                @Override
                public void onFailed(ApiResult result) {
                    super.onFailed(result);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(Object data) {
                    super.onNext(data);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }
            }, loginParams));
        }

    }

    @Override
    public void onBackPressed() {
        // Closes the screen before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 for REQUESTCODE closes this screen; other results leave it open.
        if (resultCode == 2 && requestCode == REQUESTCODE) {
            finish();
        }
        // Every result is also forwarded to UMShareAPI so that its QQ and WeChat authorization
        // callbacks are delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    private void onQQLogin() {
        // The repeat-tap guard, then a network check and an install check, each stopping with a
        // toast before any authorization starts.
        if (ToastUtils.isNotFastClick()) {
            if (!NetUtils.isNetAvailable(this)) {
                ToastUtils.info("网络异常,请稍候重试");
                return;
            }

            // Detects QQ by looking up its package name.
            if (!SystemUtil.isInstall("com.tencent.mobileqq")) {
                ToastUtils.confusing("你还没有安装QQ，请使用手机号注册登录！");
                return;
            }

            qqAuth(this);
        }
    }
    private void onWXLogin() {
        if (ToastUtils.isNotFastClick()) {
            if (!NetUtils.isNetAvailable(this)) {
                ToastUtils.info("网络异常,请稍候重试");
                return;
            }

            // A missing WeChat client ends the attempt with a toast.
            if (!isWXAppInstalledAndSupported(this)) {

                ToastUtils.confusing("你还没有安装微信，请使用手机号注册登录！");
                return;
            }

            weChatAuth(this);
        }
    }

    /**
     * Uses the WeChat SDK with a null app id and returns only whether the client is installed; no
     * version support is checked.
     */
    private boolean isWXAppInstalledAndSupported(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        return api.isWXAppInstalled();
    }

    /**
     * qqAuth and weChatAuth differ only in the platform passed to qqAndWxLogin.
     */
    private void qqAuth(Context context) {
        qqAndWxLogin(context, SHARE_MEDIA.QQ);
    }

    private void weChatAuth(Context context) {
        qqAndWxLogin(context, SHARE_MEDIA.WEIXIN);
    }

    /**
     * Receives the platform profile data requested in qqAndWxLogin; only onComplete acts, so a
     * failed or cancelled request leaves the screen open with no message.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            // The map is turned into JSON text and parsed again so optString can be used, which
            // gives an empty string instead of null for a missing key.
            String json = new Gson().toJson(map);

            try {
                JSONObject object = new JSONObject(json);
                String openid = object.optString("openid");
                String nickName = object.optString("name");
                // The nickname is filtered before it is sent to either server call.
                nickName = filterEmoji(nickName);
                Log.e(TAG, "一键登录id:" + openid);
                // The platform decides the request key, "wechatId" or "qqId"; other platforms send
                // nothing.
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    JsonObject wxJson = new JsonObject();
                    wxJson.addProperty("wechatId", openid);
                    wxJson.addProperty("nickName", nickName);
                    // Unlike login(), this request is not passed to subscribe.
                    ApiService.wxLogin(new ApiSubscriber<LoginBean>() {
                        @Override
                        public void onResult(LoginBean result) {
                            super.onResult(result);
                            // Same storage steps as the password login, except that
                            // notifyDataChange runs after the phone number is saved.
                            if (result.getData().enable == 0) {
                                UserManager.getInstance().saveAccountInfo(result.getData().getAccount());
                                UserManager.getInstance().saveToken(result.getData().getToken());
                                UserManager.getInstance().saveReferrer(result.getData().getReferee());
                                UserManager.getInstance().saveIsPay(result.getData().isPay == 0);
                                UserManager.getInstance().saveIsLogin(result.getData().enable == 0);
                                UserManager.getInstance().saveHeadImg(result.getData().getHeadImg());
                                UserManager.getInstance().saveSignPhoneNum(result.getData().getPhoneNumber());
                                UserManager.getInstance().notifyDataChange();
                                // An empty account in the result gives the guest-mode toast; any
                                // other value gives the normal success toast, and both paths close
                                // the screen.
                                if(TextUtils.isEmpty(result.data.account)){
                                    Toast.makeText(getApplicationContext(), "游客模式登录成功！", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT).show();
                                }

                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "该账号不存在或者被禁用！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, wxJson);
                } else if (share_media == SHARE_MEDIA.QQ) {
                    JsonObject qqJson = new JsonObject();
                    qqJson.addProperty("qqId", openid);
                    qqJson.addProperty("nickName", nickName);
                    // Mirrors the WeChat branch, with the openid sent under "qqId".
                    ApiService.qqLogin(new ApiSubscriber<LoginBean>() {
                        @Override
                        public void onResult(LoginBean result) {
                            super.onResult(result);
                            if (result.getData().enable == 0) {
                                UserManager.getInstance().saveAccountInfo(result.getData().getAccount());
                                UserManager.getInstance().saveToken(result.getData().getToken());
                                UserManager.getInstance().saveReferrer(result.getData().getReferee());
                                UserManager.getInstance().saveIsPay(result.getData().isPay == 0);
                                UserManager.getInstance().saveIsLogin(result.getData().enable == 0);
                                UserManager.getInstance().saveHeadImg(result.getData().getHeadImg());
                                UserManager.getInstance().saveSignPhoneNum(result.getData().getPhoneNumber());
                                UserManager.getInstance().notifyDataChange();
                                if(TextUtils.isEmpty(result.data.account)){
                                    Toast.makeText(getApplicationContext(), "游客模式登录成功！", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "该账号不存在或者被禁用！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, qqJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
    /**
     * Deletes any stored authorization first, so each attempt goes through a fresh authorization
     * instead of reusing an old one.
     */
    private void qqAndWxLogin(final Context context, final SHARE_MEDIA shareMedia) {
        try {
            UMShareAPI.get(context).deleteOauth(this, shareMedia, new UMAuthListener() {

                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // Profile data is requested whether the deletion succeeds or fails; only a
                    // cancel stops the flow here.
                    UMShareAPI.get(context).getPlatformInfo(LoginActivity.this, share_media, umAuthListener);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    UMShareAPI.get(context).getPlatformInfo(LoginActivity.this, share_media, umAuthListener);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null name is returned as null; otherwise each pattern match becomes one "*", so a name
     * with two matches gets two asterisks, and a name with no match is returned unchanged.
     */
    private String filterEmoji(String source) {// 过滤emoji 或者 其他非文字类型的字符
        if (source != null) {
            // The pattern is compiled again on every call.
            Pattern patternP = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher matcherP = patternP.matcher(source);
            if (matcherP.find()) {
                source = matcherP.replaceAll("*");
                return source;
            }
            return source;
        } else {
            return source;
        }
    }
}
