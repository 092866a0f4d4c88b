/*
 * Shows whether the account is linked to QQ and WeChat and lets the user link either one. initData
 * copies the cached flags qq_auth and wechat_auth from PreferenceUtils into qqBind and wxBind and
 * sets each row's label. Tapping an unlinked row opens a confirm dialog that starts authorization
 * through ThirdAccountBind. On completion the returned map is turned into a bean with Gson and its
 * openid is sent to the server. On a true flag the label, the field and the cached preference are
 * updated together. Tapping a linked row offers to unlink it. onActivityResult forwards activity
 * results to UMShareAPI so the launched authorization screen can report back.
 */
package com.priroren.bee.newui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.component.dialog.SimpleSureDialog;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.my.bean.QQBean;
import com.priroren.bee.newui.my.bean.WeChatBean;
import com.priroren.bee.newui.my.utils.ThirdAccountBind;
import com.priroren.bee.utils.DimenUtil;
import com.priroren.bee.utils.PreferenceUtils;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.sofia.Sofia;

import java.util.Map;

public class ThirdAccountBindActivity extends BaseActivity implements View.OnClickListener, OnTitleBarClickListener {

    private XxsTitleBar mTitleBar;
    private TextView tv_qq_bind;
    private TextView tv_wx_bind;
    /**
     * In-memory copies of the cached preferences; every bind or unbind success updates the field,
     * the row label and the preference at once so the three stay in step.
     */
    private boolean qqBind = false;
    private boolean wxBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_account_bind);
        Sofia.with(this).invasionStatusBar().statusBarDarkFont();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        tv_qq_bind = findViewById(R.id.tv_qq_bind);
        tv_wx_bind = findViewById(R.id.tv_wx_bind);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        tv_qq_bind.setOnClickListener(this);
        tv_wx_bind.setOnClickListener(this);
    }

    private void initData() {
        // Read once in onCreate, so a change made to these preferences elsewhere while this screen
        // is open is not shown.
        qqBind = PreferenceUtils.getInstance().getBoolean("qq_auth");
        wxBind = PreferenceUtils.getInstance().getBoolean("wechat_auth");
        if (qqBind) {
            tv_qq_bind.setText("解绑");
        }else {
            tv_qq_bind.setText("未绑定");
        }
        if (wxBind) {
            tv_wx_bind.setText("解绑");
        }else{
            tv_wx_bind.setText("未绑定");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qq_bind:
                // qq_bind offers unlinking for a linked row and linking otherwise.
                qq_bind();
                break;

            case R.id.tv_wx_bind:
                wx_bind();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    /**
     * With qqBind true it builds a full-screen confirm dialog whose right button calls
     * unBind(true). Otherwise it asks whether to open QQ, and the confirm button starts qqAuth.
     */
    private void qq_bind() {
        if (qqBind) {
            final SimpleSureDialog sureDialog = new SimpleSureDialog(this);
            sureDialog.setMessage(R.string.str_sure_unbind_tip);
            sureDialog.setRightClickListener(R.string.str_unbind, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBind(true);
                    sureDialog.dismiss();
                }
            });
            sureDialog.setLeftClickListener(R.string.str_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureDialog.dismiss();
                }
            });
            // The attributes are copied, resized to the screen height and width from DimenUtil,
            // and only take effect once written back with setAttributes.
            WindowManager.LayoutParams p = sureDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.height = DimenUtil.getScreenHeight();   //高度设置为屏幕
            p.width = DimenUtil.getScreenWidth();    //宽度设置为屏幕
            sureDialog.getWindow().setAttributes(p);     //设置生效
            // Touching outside does not close the dialog, so it closes only through one of its two
            // buttons.
            sureDialog.setCanceledOnTouchOutside(false);
            sureDialog.show();

            return;
        }

        new DialogBase(this)
                .defSetContentTxt(getString(R.string.str_bind_open_qq))
                .defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        dialog.dismiss();
                    }
                })
                .defSetConfirmBtn(getString(R.string.str_open), new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        // Dismissed first so the dialog is not left open behind the authorization
                        // flow that qqAuth starts.
                        dialog.dismiss();
                        qqAuth();
                    }
                }).show();
    }

    /**
     * Mirrors qq_bind for WeChat, using unBind(false), the WeChat prompt text and weChatAuth.
     */
    private void wx_bind() {
        if (wxBind) {
            final SimpleSureDialog sureDialog = new SimpleSureDialog(this);
            sureDialog.setMessage(R.string.str_sure_unbind_tip);
            sureDialog.setRightClickListener(R.string.str_unbind, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBind(false);
                    sureDialog.dismiss();
                }
            });
            sureDialog.setLeftClickListener(R.string.str_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureDialog.dismiss();
                }
            });
            WindowManager.LayoutParams p = sureDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.height = DimenUtil.getScreenHeight();   //高度设置为屏幕
            p.width = DimenUtil.getScreenWidth();    //宽度设置为屏幕
            sureDialog.getWindow().setAttributes(p);     //设置生效
            sureDialog.setCanceledOnTouchOutside(false);
            sureDialog.show();

            return;
        }

        new DialogBase(this)
                .defSetContentTxt(getString(R.string.str_bind_open_wechat))
                .defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        dialog.dismiss();
                    }
                })
                .defSetConfirmBtn(getString(R.string.str_open), new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        dialog.dismiss();
                        weChatAuth();
                    }
                }).show();
    }

    /**
     * isQQ chooses the endpoint, with true calling unBindQQ and false calling unBindWeChat, and no
     * request body is sent. State changes only on a true flag; a false flag leaves the label, the
     * field and the preference as they were.
     */
    private void unBind(final boolean isQQ) {
        if (isQQ) {
            ApiService.unBindQQ(new ApiSubscriber<FlagBean>() {
                @Override
                public void onResult(FlagBean result) {
                    super.onResult(result);
                    if (result.data.isFlag()) {
                        ToastUtils.showShort("成功解绑QQ!");
                        tv_qq_bind.setText("未绑定");
                        qqBind = false;
                        PreferenceUtils.getInstance().put("qq_auth", false);
                    }
                }
            });
        }else {
            ApiService.unBindWeChat(new ApiSubscriber<FlagBean>() {
                @Override
                public void onResult(FlagBean result) {
                    super.onResult(result);
                    if (result.data.isFlag()) {
                        ToastUtils.showShort("成功解绑微信!");
                        tv_wx_bind.setText("未绑定");
                        wxBind = false;
                        PreferenceUtils.getInstance().put("wechat_auth", false);
                    }
                }
            });
        }
    }

    /**
     * onStart, onError and onCancel are empty, so a failed or cancelled authorization leaves the
     * row unchanged and shows no message.
     */
    private void qqAuth() {
        ThirdAccountBind.qqAuth(this, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                // The string map is serialized to JSON and parsed back into QQBean, so map keys
                // that match QQBean's field names fill those fields and other keys are ignored by
                // Gson.
                String json=new Gson().toJson(map);
                QQBean qqBean = new Gson().fromJson(json, QQBean.class);

                JsonObject jsonObject = new JsonObject();
                // The server receives the openid under the key qqOpenId, the only property in the
                // request body.
                jsonObject.addProperty("qqOpenId", qqBean.getOpenid());

                ApiService.bindQQ(new ApiSubscriber<FlagBean>() {
                    @Override
                    public void onResult(FlagBean result) {
                        super.onResult(result);
                        // Only a true flag marks QQ as linked; any other result leaves the screen
                        // as it was.
                        if (result.data.isFlag()) {
                            ToastUtils.showShort("成功绑定QQ账号!");
                            tv_qq_bind.setText("解绑");
                            qqBind = true;
                            PreferenceUtils.getInstance().put("qq_auth", true);
                        }
                    }
                }, jsonObject);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Same flow as qqAuth, but it parses into WeChatBean, calls bindWeChat and updates wxBind and
     * wechat_auth.
     */
    private void weChatAuth() {
        ThirdAccountBind.weChatAuth(this, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                String json=new Gson().toJson(map);
                WeChatBean weChatBean = new Gson().fromJson(json, WeChatBean.class);

                JsonObject jsonObject = new JsonObject();
                // The WeChat openid is sent under the key weChatId.
                jsonObject.addProperty("weChatId", weChatBean.getOpenid());

                ApiService.bindWeChat(new ApiSubscriber<FlagBean>() {
                    @Override
                    public void onResult(FlagBean result) {
                        super.onResult(result);
                        if (result.data.isFlag()) {
                            ToastUtils.showShort("成功绑定微信账号!");
                            tv_wx_bind.setText("解绑");
                            wxBind = true;
                            PreferenceUtils.getInstance().put("wechat_auth", true);
                        }
                    }
                }, jsonObject);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Without this forwarding, UMShareAPI does not get the result of the authorization screen it
     * launched, so the listener passed in qqAuth or weChatAuth would not be called from that
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
