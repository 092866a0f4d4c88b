package com.priroren.bee.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.newui.mine.activity.LoginActivity;

/*启动页：第一次启动先进信息页，之后有登录信息进首页，没有进登录页*/

public class WelcomeGaiWenActivity extends BaseActivity {

    private boolean loginShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_gaiwen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WelcomeGaiWenFirstActivity writes is_first false in jump() and then comes back here.
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        if (preferences.getBoolean("is_first", true)) {
            startActivity(new Intent(this, WelcomeGaiWenFirstActivity.class));
            finish();
        } else if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (loginShown) {
            // back from the login page without signing in
            finish();
        } else {
            // LoginActivity only finishes after a sign-in, so this page waits under it and opens the main page then
            loginShown = true;
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
