/*
 * Wraps each server endpoint in a static method that takes an ApiSubscriber and returns that same
 * subscriber as the Subscription. Every method except uploadHeadImgFile goes through query. query
 * serializes the body and passes it to AppHttpClient.Query with a RequestConfig from config, the
 * bean class from beanClass and a Callback from callback. uploadHeadImgFile builds a multipart
 * request on the network executor and reuses those three helpers. Each call runs
 * subscriber.onStart on the calling thread first, and results come back only through the Callback.
 */
package com.priroren.bee.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.AppHttpClient;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.application.http.bean.Error;
import com.priroren.bee.application.http.request.RequestConfig;
import com.priroren.bee.application.http.response.Callback;
import com.priroren.bee.application.http.util.OkHttpUtil;
import com.priroren.bee.application.thread.AppExecutors;
import com.priroren.bee.application.thread.PriorityRunnable;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.body.ForgetPwdParams;
import com.priroren.bee.newui.body.NewLoginParams;
import com.priroren.bee.newui.body.NewUserdataParams;
import com.priroren.bee.newui.body.SignParams;
import com.priroren.bee.newui.mine.bean.PersonDataQiNiuRequest;
import com.priroren.bee.newui.mine.bean.SettingPayPwd;
import com.priroren.bee.newui.mine.body.BankDefaultBody;
import com.priroren.bee.newui.mine.body.RealNameDetailBody;
import com.priroren.bee.newui.mine.body.RemoveBankBody;
import com.priroren.bee.newui.mine.body.UnifiedLoginBody;
import com.priroren.bee.newui.my.bean.HelpCenterCommitSuggestRequest;
import com.priroren.bee.newui.my.bean.HelpCenterMineSuggestRequest;
import com.priroren.bee.ui.mine.bean.LoginParams;
import com.priroren.bee.utils.JsonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Subscription;

/**
 * Every backend call of the app: each posts its body as JSON to {@code <base>/api/<method name>}
 * and hands the answer, parsed into the bean the subscriber names, to the subscriber on the main
 * thread. The base is the server address saved on the login screen when it is an http address,
 * else the app's own host.
 */
public class ApiService {

    /**
     * One shared Gson serializes every body that is not already a JsonObject.
     */
    private static final Gson GSON = new Gson();

    /**
     * The string is the last path segment: addAssetsRecord posts to /api/addAssetsRecord, so
     * changing the string, not the Java method name, changes the endpoint.
     */
    public static Subscription addAssetsRecord(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "addAssetsRecord", jsonObject); }
    /**
     * Methods without a body pass null, which query sends as an empty string rather than {}.
     */
    public static Subscription addAssetsSource(ApiSubscriber subscriber) { return query(subscriber, "addAssetsSource", null); }
    public static Subscription addressDetail(ApiSubscriber subscriber) { return query(subscriber, "addressDetail", null); }
    public static Subscription bindMessage(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "bindMessage", jsonObject); }
    public static Subscription bindPhone(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "bindPhone", jsonObject); }
    public static Subscription bindQQ(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "bindQQ", jsonObject); }
    public static Subscription bindWeChat(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "bindWeChat", jsonObject); }
    public static Subscription bindBankCard(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "bindBankCard", jsonObject); }
    public static Subscription businessOrder(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "businessOrder", jsonObject); }
    public static Subscription businessParameter(ApiSubscriber subscriber) { return query(subscriber, "businessParameter", null); }
    /**
     * A bean body such as this request goes through Gson, so its field names become the JSON keys
     * and null fields are left out.
     */
    public static Subscription commitSuggestAndImageInfo(ApiSubscriber subscriber, HelpCenterCommitSuggestRequest request) { return query(subscriber, "commitSuggestAndImageInfo", request); }
    public static Subscription confirmForgetpwd(ApiSubscriber subscriber, NewLoginParams newLoginParams) { return query(subscriber, "confirmForgetpwd", newLoginParams); }
    public static Subscription consigneeDetail(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "consigneeDetail", jsonObject); }
    public static Subscription dataShow(ApiSubscriber subscriber) { return query(subscriber, "dataShow", null); }
    public static Subscription dayReceiveStatus(ApiSubscriber subscriber) { return query(subscriber, "dayReceiveStatus", null); }
    public static Subscription daySign2(ApiSubscriber subscriber) { return query(subscriber, "daySign2", null); }
    public static Subscription doSign(ApiSubscriber subscriber, SignParams params) { return query(subscriber, "doSign", params); }
    /**
     * Same SettingPayPwd body type as setPayPwd and updatePayPwd; only the path tells the server
     * which change is meant.
     */
    public static Subscription forgetPayPwd(ApiSubscriber subscriber, SettingPayPwd payPwd) { return query(subscriber, "forgetPayPwd", payPwd); }
    public static Subscription forgetPwd(ApiSubscriber subscriber, ForgetPwdParams forgetPwdParams) { return query(subscriber, "forgetPwd", forgetPwdParams); }
    public static Subscription forgetPwdCode(ApiSubscriber subscriber, NewLoginParams newLoginParams) { return query(subscriber, "forgetPwdCode", newLoginParams); }
    /**
     * The V2 suffix is part of the path string, so it names a separate endpoint rather than
     * sending a version value.
     */
    public static Subscription getbankMemberListV2(ApiSubscriber subscriber) { return query(subscriber, "getbankMemberListV2", null); }
    public static Subscription getbankRemove(ApiSubscriber subscriber, RemoveBankBody removeBankBody) { return query(subscriber, "getbankRemove", removeBankBody); }
    public static Subscription getForgetCodeV2(ApiSubscriber subscriber, NewLoginParams newLoginParams) { return query(subscriber, "getForgetCodeV2", newLoginParams); }
    public static Subscription getImageToken1(ApiSubscriber subscriber, PersonDataQiNiuRequest request) { return query(subscriber, "getImageToken1", request); }
    public static Subscription getMineSuggestAndImageInfo(ApiSubscriber subscriber, HelpCenterMineSuggestRequest request) { return query(subscriber, "getMineSuggestAndImageInfo", request); }
    public static Subscription getMineVerifiedCardType(ApiSubscriber subscriber) { return query(subscriber, "getMineVerifiedCardType", null); }
    public static Subscription getrealNameDetail(ApiSubscriber subscriber) { return query(subscriber, "getrealNameDetail", null); }
    public static Subscription getVerificationCodeV2(ApiSubscriber subscriber, NewLoginParams newLoginParams) { return query(subscriber, "getVerificationCodeV2", newLoginParams); }
    public static Subscription goodsList(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "goodsList", jsonObject); }
    public static Subscription goodsPurchase(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "goodsPurchase", jsonObject); }
    public static Subscription gradeList(ApiSubscriber subscriber) { return query(subscriber, "gradeList", null); }
    public static Subscription honeyPoolInput(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "honeyPoolInput", jsonObject); }
    public static Subscription honeyPoolParameter(ApiSubscriber subscriber) { return query(subscriber, "honeyPoolParameter", null); }
    public static Subscription honeyPoolReceive(ApiSubscriber subscriber) { return query(subscriber, "honeyPoolReceive", null); }
    public static Subscription honeyPurchase(ApiSubscriber subscriber, JsonObject param) { return query(subscriber, "honeyPurchase", param); }
    public static Subscription honeyReceive(ApiSubscriber subscriber) { return query(subscriber, "honeyReceive", null); }
    public static Subscription isPay(ApiSubscriber subscriber) { return query(subscriber, "isPay", null); }
    public static Subscription isPayByTime(ApiSubscriber subscriber) { return query(subscriber, "isPayByTime", null); }
    public static Subscription mineAssets(ApiSubscriber subscriber) { return query(subscriber, "mineAssets", null); }
    public static Subscription mineHoney(ApiSubscriber subscriber) { return query(subscriber, "mineHoney", null); }
    public static Subscription myDataShow(ApiSubscriber subscriber) { return query(subscriber, "myDataShow", null); }
    public static Subscription myDeleteOrder(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "myDeleteOrder", jsonObject); }
    public static Subscription myGooodsRecord(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "myGooodsRecord", jsonObject); }
    public static Subscription myOrderDetail(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "myOrderDetail", jsonObject); }
    public static Subscription myOrderList(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "myOrderList", jsonObject); }
    public static Subscription myTeam(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "myTeam", jsonObject); }
    public static Subscription myTeamProfit(ApiSubscriber subscriber) { return query(subscriber, "myTeamProfit", null); }
    public static Subscription myTeamRecord(ApiSubscriber subscriber) { return query(subscriber, "myTeamRecord", null); }
    public static Subscription notice(ApiSubscriber subscriber) { return query(subscriber, "notice", null); }
    public static Subscription orderConfirm(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "orderConfirm", jsonObject); }
    public static Subscription orderList(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "orderList", jsonObject); }
    public static Subscription priceTrend(ApiSubscriber subscriber) { return query(subscriber, "priceTrend", null); }
    /**
     * The caller builds this JsonObject, and its text is sent unchanged.
     */
    public static Subscription qqLogin(ApiSubscriber subscriber, JsonObject qqJson) { return query(subscriber, "qqLogin", qqJson); }
    public static Subscription realNameDetail(ApiSubscriber subscriber) { return query(subscriber, "realNameDetail", null); }
    public static Subscription salableAssetsRecord(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "salableAssetsRecord", jsonObject); }
    public static Subscription salableAssetsSource(ApiSubscriber subscriber) { return query(subscriber, "salableAssetsSource", null); }
    /**
     * Both saveRealNameDetail overloads hit the same path: this one serializes the bean, and the
     * next one sends the JsonObject text.
     */
    public static Subscription saveRealNameDetail(ApiSubscriber subscriber, RealNameDetailBody body) { return query(subscriber, "saveRealNameDetail", body); }
    public static Subscription saveRealNameDetail(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "saveRealNameDetail", jsonObject); }
    public static Subscription sendMsg(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "sendMsg", jsonObject); }
    public static Subscription setBankDefault(ApiSubscriber subscriber, BankDefaultBody bankDefaultBody) { return query(subscriber, "setBankDefault", bankDefaultBody); }
    public static Subscription setHeadImg(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "setHeadImg", jsonObject); }
    public static Subscription setPayPwd(ApiSubscriber subscriber, SettingPayPwd payPwd) { return query(subscriber, "setPayPwd", payPwd); }
    public static Subscription setPhoneV2(ApiSubscriber subscriber, NewUserdataParams newUserdataParams) { return query(subscriber, "setPhoneV2", newUserdataParams); }
    public static Subscription sysMessageList(ApiSubscriber subscriber) { return query(subscriber, "sysMessageList", null); }
    public static Subscription toLogin(ApiSubscriber subscriber, LoginParams loginParams) { return query(subscriber, "toLogin", loginParams); }
    public static Subscription unBindQQ(ApiSubscriber subscriber) { return query(subscriber, "unBindQQ", null); }
    public static Subscription unBindWeChat(ApiSubscriber subscriber) { return query(subscriber, "unBindWeChat", null); }
    public static Subscription unifiedLogin(ApiSubscriber subscriber, UnifiedLoginBody loginBody) { return query(subscriber, "unifiedLogin", loginBody); }
    public static Subscription updatePassword(ApiSubscriber subscriber, NewUserdataParams newUserdataParams) { return query(subscriber, "updatePassword", newUserdataParams); }
    /**
     * Posts to its own path, distinct from updatePayPwd, and sends a caller-built JsonObject
     * instead of a SettingPayPwd.
     */
    public static Subscription updatePayPassword(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "updatePayPassword", jsonObject); }
    public static Subscription updatePayPwd(ApiSubscriber subscriber, SettingPayPwd settingPayPwd) { return query(subscriber, "updatePayPwd", settingPayPwd); }
    public static Subscription updatePhone(ApiSubscriber subscriber, NewUserdataParams newUserdataParams) { return query(subscriber, "updatePhone", newUserdataParams); }
    public static Subscription updatePhoneNext(ApiSubscriber subscriber, NewLoginParams newLoginParams) { return query(subscriber, "updatePhoneNext", newLoginParams); }
    public static Subscription uploadHeadImg(ApiSubscriber subscriber, NewUserdataParams newUserdataParams) { return query(subscriber, "uploadHeadImg", newUserdataParams); }
    public static Subscription uploadNikeName(ApiSubscriber subscriber, NewUserdataParams newUserdataParams) { return query(subscriber, "uploadNikeName", newUserdataParams); }
    public static Subscription uploadPayImg(ApiSubscriber subscriber, JsonObject jsonObject) { return query(subscriber, "uploadPayImg", jsonObject); }
    public static Subscription uploadUpdateSex(ApiSubscriber subscriber, NewUserdataParams newUserdataParams) { return query(subscriber, "uploadUpdateSex", newUserdataParams); }
    /**
     * Like qqLogin, sends the caller's JsonObject text as it is.
     */
    public static Subscription wxLogin(ApiSubscriber subscriber, JsonObject wxJson) { return query(subscriber, "wxLogin", wxJson); }

    /**
     * Sends one file as a multipart form, the file under the part {@code name}.
     */
    public static Subscription uploadHeadImgFile(ApiSubscriber subscriber, RequestBody requestFile, String name) {
        // onStart runs on the caller's thread before the upload is queued, as in query.
        subscriber.onStart();
        final Callback<Object> callback = callback(subscriber);
        // The callback, bean class and config are built on the caller's thread; the worker only
        // reads these finals.
        final Class<?> clss = beanClass(subscriber);
        final RequestConfig config = config("uploadHeadImgFile");
        AppExecutors.INSTANCE().networkIO().execute(new PriorityRunnable() {
            @Override
            public void run() {
                Object bean = null;
                Error error = null;
                try {
                    // getRequestUrl applies config's saved-address rule, so uploads use the same
                    // base as query calls.
                    final Request.Builder builder = new Request.Builder().url(config.getRequestUrl());
                    OkHttpUtil.addDefaultHeaders(builder, config);
                    // name serves as both the form field name and the part's file name.
                    builder.post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart(name, name, requestFile).build());
                    // try-with-resources closes the response whether or not the body is read.
                    try (Response response = OkHttpUtil.INSTANCE().initOkHttpClient(true).newCall(builder.build()).execute()) {
                        if (response.isSuccessful()) {
                            bean = JsonUtil.Str2JsonBean(response.body().string(), clss);
                            // A body Gson cannot map, or an empty one, leaves bean null and is
                            // reported as an error, never as onSuccess(null).
                            if (bean == null) {
                                error = new Error("data_bean_null", "response is null !");
                            }
                        } else {
                            error = new Error("network_err", "data bean is null or empty!");
                        }
                    }
                } catch (Exception e) {
                    // Any exception from building, sending or reading becomes an Error; its
                    // message is null when the exception has none.
                    error = new Error("com.priroren.bee.exception", e.getMessage());
                }
                final Object result = bean;
                final Error fail = error;
                // Delivery goes through the main executor, so the callback runs on the main thread
                // for uploads too.
                AppExecutors.INSTANCE().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An error wins over a parsed bean, so exactly one of onFail and onSuccess
                        // runs.
                        if (fail != null) {
                            callback.onFail(fail);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }

            // Reports HIGHEST to the network executor for this upload.
            @Override
            public int getPriority() {
                return HIGHEST;
            }
        });
        // Returns at once; unsubscribing this same object makes the callback drop the late result.
        return subscriber;
    }

    /**
     * Posts {@code param} (a JsonObject as it is, any other body through Gson, none as "") to the
     * method's path and routes the answer to the subscriber.
     */
    @SuppressWarnings("unchecked")
    private static Subscription query(ApiSubscriber subscriber, String method, Object param) {
        // onStart always comes before onNext or onError, since it runs before the request is
        // handed off.
        subscriber.onStart();
        // A JsonObject {"a":1} is sent as its own toString text, a bean with field a=1 as Gson's
        // {"a":1}, and null as an empty body.
        final String json = param == null ? "" : param instanceof JsonObject ? param.toString() : GSON.toJson(param);
        // The cast only narrows the Class type for Query; the class actually used is whatever
        // beanClass returned.
        AppHttpClient.INSTANCE().Query(config(method), json, callback(subscriber), (Class<Object>) beanClass(subscriber));
        return subscriber;
    }

    /**
     * On the main thread: a parsed bean goes to onNext then onCompleted, a transport failure to
     * onError (which calls onCompleted itself).
     */
    private static Callback<Object> callback(final ApiSubscriber subscriber) {
        // Each delivery is skipped once the subscriber has unsubscribed.
        return new Callback<Object>() {
            @Override
            public void onFail(Error error) {
                if (!subscriber.isUnsubscribed()) {
                    // The Error reaches the subscriber as an IOException whose message is errCode:
                    // errMessage, for example network_err: followed by its text.
                    subscriber.onError(new IOException(error.getErrCode() + ": " + error.getErrMessage()));
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (!subscriber.isUnsubscribed()) {
                    // onCompleted follows onNext at once, so each call emits at most one value.
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        };
    }

    /**
     * The bean named by the subscriber's anonymous subclass, {@code new ApiSubscriber<X>() {...}};
     * ApiResult when it names none.
     */
    private static Class<?> beanClass(ApiSubscriber subscriber) {
        // Only the direct generic superclass of the subscriber's own class is read: new
        // ApiSubscriber<UserBean>() {} yields UserBean. A raw subclass, or one declared with
        // ApiSubscriber<List<X>>, gets ApiResult, since List<X> is a ParameterizedType and not a
        // Class.
        final Type type = subscriber.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            final Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return ApiResult.class;
    }

    private static RequestConfig config(String method) {
        // Every call uses the same server domain and POST with sub-address /api/<method>; only
        // getRequestUrl is overridden.
        return new RequestConfig(RequestConfig.Domain.XinXianShiServer, "/api/" + method, RequestConfig.Method.POST, false) {
            @Override
            public String getRequestUrl() {
                if (UserManager.getInstance().getIp().startsWith("http://")) {
                    return UserManager.getInstance().getIp() + getSubAddress();
                }
                return super.getRequestUrl();
            }
        };
    }
}
