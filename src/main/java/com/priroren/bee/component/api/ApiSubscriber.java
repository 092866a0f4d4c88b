/*
 * Handles the result stream of an Rx API call. Each emitted item is treated as an ApiResult: an
 * errcode equal to "10000" goes to onResult, and every other item goes to onFailed. Failures and
 * stream errors show warning toasts unless setIsShowToast(false) was called. onFailed also reacts
 * to two refusal sub codes by logging the user out or sending them to identity certification.
 * Subclasses override onResult, and may override onFailed, to consume results.
 */
package com.priroren.bee.component.api;

import android.content.Intent;
import android.text.TextUtils;

import com.priroren.bee.app.App;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.receiver.TagAliasOperatorHelper;
import com.priroren.bee.newui.mine.activity.LoginActivity;
import com.priroren.bee.newui.my.activity.CertificationActivity;
import com.priroren.bee.utils.LogUtil;
import com.priroren.bee.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashSet;
import java.util.Set;

import rx.Subscriber;

public class ApiSubscriber<T extends ApiResult> extends Subscriber {


    private static final String TAG = ApiSubscriber.class.getSimpleName();
    public static String ERROR = "网络异常，请稍后重试";
    public static final String STATUS_SUCCESS_CODE = "10000";

    /**
     * Every toast in onError and onFailed is gated on this flag.
     */
    private boolean isAutoShowErrorTip = true;

    /**
     * Returns this so it can be chained straight onto the subscriber's creation.
     */
    public ApiSubscriber setIsShowToast(boolean flag){
        isAutoShowErrorTip = flag;
        return this;
    }

    @Override
    public void onError(Throwable e) {
        // All five branches show the same ERROR text, so the exception type changes nothing the
        // user sees.
        if(e!=null && isAutoShowErrorTip){
            if (e instanceof UnknownHostException || e instanceof ConnectException) {
                ToastUtils.warning(ERROR);
            } else if (e instanceof SocketTimeoutException) {
                ToastUtils.warning(ERROR);
            } else if (e instanceof SocketException) {
                ToastUtils.warning(ERROR);
            } else if (e instanceof IOException) {
                ToastUtils.warning(ERROR);
            } else {
                ToastUtils.warning(ERROR);
            }
        }

        // Only a null error, which the block above skips, gets its toast here, so one error shows
        // one toast.
        if (e == null && isAutoShowErrorTip && ToastUtils.isNotFastToast()) {
            ToastUtils.warning(ERROR);
        }

        e.printStackTrace();
        // onError ends by calling onCompleted, so the completion log line appears for failed
        // streams too.
        onCompleted();
    }

    @Override
    public void onNext(Object result) {
        // Starts as an empty result so the null and exception paths below have an object to fill
        // in before onFailed.
        ApiResult apiResult= new ApiResult();
        try {
            if(result!=null){
                // An item that is not an ApiResult makes this cast throw; the catch below reports
                // it with errcode "com.priroren.bee.exception" and the exception message.
                apiResult = (ApiResult) result;
                // Example: errcode "10000" goes to onResult; errcode "40001" or a null errcode
                // sends the received result to onFailed.
                if (apiResult.getErrcode() != null && TextUtils.equals(STATUS_SUCCESS_CODE,apiResult.getErrcode())) {
                    onResult((T) result);
                    return;
                } else {
                    onFailed(apiResult);
                    return;
                }
            }
            // Reached only for a null item; the filled-in result falls through to onFailed below.
            apiResult.setErrcode("com.priroren.bee.nulljsonexception");
            apiResult.setErrmsg("result data should not be null !");
        }catch (Exception e){
            e.printStackTrace();
            apiResult.setErrcode("com.priroren.bee.exception");
            apiResult.setErrmsg(e.getMessage());
            LogUtil.d(TAG,"onNext Exception message - ",e);
        }
        onFailed(apiResult);
    }


    public void onFailed(ApiResult result) {
        // A refusal whose sub code is null gets the plain error toast.
        if(isAutoShowErrorTip && result.getSub_code() != null && result.getSub_code().startsWith("news.")){
            switch (result.getSub_code()){
                // Session expired: builds a delete-tags request for the tag "push" plus the
                // account info, clears the stored sign-in data, then opens the login screen.
                case "news.member-not-login":
                    ToastUtils.warning("用户登录时效已过期，请重新登录");
                    //退出登陆
                    TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                    tagAliasBean.action = TagAliasOperatorHelper.ACTION_DELETE;
                    // The shared sequence counter is bumped before handleAction, so each request
                    // carries a new number.
                    TagAliasOperatorHelper.sequence++;
                    Set<String> tagSet = new LinkedHashSet<>();
                    String accountInfo = UserManager.getInstance().getAccountInfo();
                    String tag = "push" + accountInfo;
                    tagSet.add(tag);
                    tagAliasBean.tags = tagSet;
                    tagAliasBean.isAliasAction = false;
                    TagAliasOperatorHelper.getInstance().handleAction(App.getAppContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
                    UserManager.getInstance().clearSignInfo();
                    // Started from the application context, not an activity, so it needs a new task.
                    App.getAppContext().startActivity(new Intent(App.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case "news.not-idcard":
                    ToastUtils.warning("请先实名认证");
                    App.getAppContext().startActivity(new Intent(App.getAppContext(), CertificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                 default:
                    ToastUtils.warning(result.getSub_message());
            }
        }else if (isAutoShowErrorTip && result.getSub_code() != null && result.getSub_code().startsWith("big_data.")){
            ToastUtils.warning(ERROR);
        }else if (isAutoShowErrorTip) {
            ToastUtils.warning(ERROR);
        }

    }


    /**
     * Does nothing by default; subclasses override it to use a successful result.
     */
    public void onResult(T result) {
    }

    @Override
    public void onCompleted() {
        // Logged at error level, even though completion is the normal end of a stream.
        LogUtil.e(TAG, "Api Service onCompleted");
    }
}
