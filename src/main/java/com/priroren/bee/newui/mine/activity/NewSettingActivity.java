/*
 * Shows the settings screen with rows for account security, recommendations, cache size and
 * version, plus a logout button. initView binds the views, fills the version and cache-size hints,
 * and registers the activity as click listener, so onClick routes each tap by view id. Logout goes
 * through a confirm dialog that sends a push-tag delete request, clears the stored sign-in, posts
 * a ReceivePackageEvent and opens LoginActivity. Cache clearing goes through startClean, and the
 * update check goes through UpdateApp.
 */
package com.priroren.bee.newui.mine.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.priroren.bee.R;
import com.priroren.bee.app.App;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.component.receiver.TagAliasOperatorHelper;
import com.priroren.bee.newcomponent.ui.ReceivePackageEvent;
import com.priroren.bee.newui.mine.utils.LineStyleView;
import com.priroren.bee.utils.AppUtils;
import com.priroren.bee.utils.DataCleanManager;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.bumptech.glide.Glide;
import com.dorratro.update.callback.CheckUpgradeCallback;
import com.dorratro.update.helper.UpdateHelper;
import com.yanzhenjie.sofia.Sofia;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class NewSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action code put into the TagAliasBean on logout.
     */
    public static final int ACTION_DELETE = 3;
    /**
     * Static, so it is shared by every instance. It is incremented before each tag request, so
     * consecutive logouts pass different numbers: the first uses 2, the next 3.
     */
    public static int sequence = 1;
    LineStyleView mAccountSafe;
    LineStyleView mRecommend;
    LineStyleView mClearCache;
    LineStyleView mCheckUpdate;
    Button mExit;
    private XxsTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting);
        // Lets content draw under the status bar with dark status-bar icons. It runs after
        // setContentView so the layout exists.
        Sofia.with(this).invasionStatusBar().statusBarDarkFont();
        initView();
    }

    private void initView() {
        titleBar = findViewById(R.id.id_xxs_title_bar);
        // A back tap closes the screen, and a right-button tap is ignored.
        titleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }

            @Override
            public void onTitleRightClick() {

            }
        });
        mAccountSafe = findViewById(R.id.tv_account_setting);
        mRecommend = findViewById(R.id.tv_recommend);
        mClearCache = findViewById(R.id.tv_clear);
        mCheckUpdate = findViewById(R.id.tv_check_update);
        mExit = findViewById(R.id.bt_exit);
        // Joins the version name and code with a slash; name "1.2.0" and code 12 give
        // "当前版本1.2.0/12".
        mCheckUpdate.setHintText("当前版本" + AppUtils.getVersionName() + "/" + AppUtils.getVersionCode());
        // Measures the app's cache folder under /data/data/<package>/cache and formats the size.
        // Any exception is only printed, leaving the hint as the layout set it.
        try {
            mClearCache.setHintText(DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(new File("/data/data/" + App.getAppContext().getPackageName() + "/cache"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All five views share one listener; onClick switches on the view id and ignores ids
        // without a case.
        mAccountSafe.setOnClickListener(this);
        mRecommend.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mExit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_exit:
                // The cancel button only dismisses; all logout work happens in the confirm
                // callback.
                DialogBase dialogBase = new DialogBase(this);
                dialogBase.defSetContentTxt("您确定要从这个账号注销吗?")
                        .defSetTitleTxt("退出")
                        .defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogBase dialog) {
                                dialog.dismiss();
                            }
                        })
                        .defSetConfirmBtn("确定", new DialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogBase dialog) {
                                //退出登录的时候删除推送标签
                                TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                                // Builds a delete request for a single push tag rather than an
                                // alias.
                                tagAliasBean.action = ACTION_DELETE;
                                // Bumped before use so this request gets a fresh sequence number.
                                sequence++;
                                Set<String> tagSet = new LinkedHashSet<>();
                                // The tag is "push" followed by the account info. It is read here,
                                // before clearSignInfo below clears the sign-in data.
                                tagSet.add("push" + UserManager.getInstance().getAccountInfo());
                                tagAliasBean.tags = tagSet;
                                tagAliasBean.isAliasAction = false;
                                TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), sequence, tagAliasBean);
                                // The stored sign-in is cleared only after the tag request has
                                // been handed off.
                                UserManager.getInstance().clearSignInfo();
                                // Tells EventBus subscribers the logged-in state is gone.
                                EventBus.getDefault().post(new ReceivePackageEvent(false));
                                ToastUtils.success("退出成功");
                                // Finishing after starting LoginActivity keeps Back from returning
                                // to the settings of a logged-out account.
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                finish();
                            }
                        }).show();
                break;
            case R.id.tv_clear:
                startClean();
                break;
            case R.id.tv_check_update:
                UpdateApp();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows the warning for every permission result, whether granted or not.
        ToastUtils.warning("亲，请给予权限喔");
    }


    /**
     * 确认后清除Glide的磁盘缓存和内存缓存
     */
    private void startClean() {
        DialogBase dialogBase = new DialogBase(this);
        dialogBase.defSetContentTxt("根据缓存文件大小,清理时间不等,请耐心等待")
                .defSetTitleTxt("清除缓存")
                .defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        dialog.dismiss();
                    }
                })
                .defSetConfirmBtn("清除", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        // Glide requires clearDiskCache off the main thread, so it runs through
                        // AsyncTask, while clearMemory below stays on the main thread as Glide
                        // requires.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(NewSettingActivity.this).clearDiskCache();
                            }
                        });
                        Glide.get(NewSettingActivity.this).clearMemory();
                        // The hint is set to "0KB" at once, without waiting for the background
                        // disk clear or measuring the folder again.
                        mClearCache.setHintText("0KB");
                        ToastUtils.showShort("缓存已清理");
                    }
                }).show();
    }


    private void UpdateApp() {

        // Only STATUS_NONE_NEWER gets a toast here; every other status is ignored by this
        // callback.
        UpdateHelper.INSTANCE().checkUpgrade(this, false, true, new CheckUpgradeCallback() {
            @Override
            public void checkStatus(int status, String msg) {
                switch (status) {
                    case UpdateHelper.STATUS_NONE_NEWER:
                        ToastUtils.showShort(NewSettingActivity.this.getString(R.string.str_newest_version));
                        break;
                    default:
                        break;
                }
            }

        });

    }
}
