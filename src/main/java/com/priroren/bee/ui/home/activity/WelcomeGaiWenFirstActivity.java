/*
 * First-run screen. It shows its layout, requests the phone-state permission and, once that is
 * granted, runs an update check through UpdateHelper. The check's callback records that the first
 * run is done and moves on to WelcomeGaiWenActivity. If the permission is denied, it calls
 * ToastUtils.confusing with a message and finishes. On Android 6.0 and later a storage-write
 * permission request starts at the same time, but its return value is not used here.
 */
package com.priroren.bee.ui.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.utils.LogUtil;
import com.priroren.bee.utils.ToastUtils;
import com.dorratro.update.callback.CheckUpgradeCallback;
import com.dorratro.update.helper.UpdateHelper;
import com.dorratro.update.util.NetUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/*第一次进入页面显示的信息页*/

public class WelcomeGaiWenFirstActivity extends BaseActivity{
    protected static final String TAG = "WelcomeGaiWenFirst";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_gaiwenf);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        // Both permission requests fire back to back. Only the phone-state result decides whether
        // the screen proceeds.
        go2RequestPermission();
        checkPublishPermission();

    }



    public void jump() {
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the is_first flag in the private "config" file is
        // stored before this activity finishes.
        preferences.edit().putBoolean("is_first", false).commit();
        startActivity(new Intent(this, WelcomeGaiWenActivity.class));
        finish();
        Log.i(TAG, "是第一次进入");
    }


    private void go2RequestPermission(){
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Action1<Boolean>() {
            @Override public void call(Boolean granted) {
                if(granted) {
                    UpdateApp();
                } else {
                    ToastUtils.confusing("暂未授权，无法打开App");
                    finish();
                }
            }
        });
    }

    private void UpdateApp(){
        UpdateHelper.INSTANCE().checkUpgrade(this, true,
                !NetUtils.isWifiActive(this), new
                        CheckUpgradeCallback() {
                            @Override public void checkStatus(int code, String message) {
                                LogUtil.d("DorraTro","UpdateApp checkStatus code - ", code,
                                        "   message - ", message);
                                // jump() runs whatever status code the update check reports, so a
                                // failed or skipped check still moves on.
                                jump();
                            }
                        });
    }


    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }
}
