/*
 * Base class that ties each page's lifetime to shared state. On creation the page is pushed onto
 * the AppManager stack. On destroy it cancels every subscription handed to subscribe(), closes any
 * loading dialog and pops itself off the stack. Pages call showLoading and hideLoading in pairs
 * around requests and register each request's Subscription so its callbacks cannot reach a
 * destroyed page.
 */
package com.priroren.bee.application.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.priroren.bee.application.helper.AppManager;
import com.priroren.bee.application.listener.SubscriberLife;
import com.priroren.bee.component.utils.newutils.DialogUtil;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 所有页面的基类：登记到 AppManager；持有本页发起的请求，页面销毁时一并取消；提供加载中对话框
 */
public class BaseActivity extends AppCompatActivity implements SubscriberLife {

    /**
     * clear() is used rather than unsubscribe(), so the composite stays usable and later add()
     * calls still work.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    private DialogUtil mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled first so no callback runs against the page while it tears down.
        // The dialog is dismissed before the window goes away, which avoids a leaked-window error.
        unSubscribe();
        hideLoading();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void subscribe(Subscription s) {
        // Null subscriptions are silently ignored.
        if (s != null) {
            mSubscriptions.add(s);
        }
    }

    @Override
    public void unSubscribe() {
        mSubscriptions.clear();
    }

    public void showLoading() {
        // The dialog helper is created on first use, so hideLoading is a no-op on pages that never
        // showed it.
        if (mLoading == null) {
            mLoading = new DialogUtil(this);
        }
        mLoading.loadDialog();
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.removeDialog();
        }
    }
}
