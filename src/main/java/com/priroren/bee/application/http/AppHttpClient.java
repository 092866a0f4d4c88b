/*
 * Sends JSON POST requests described by a RequestConfig and hands the parsed reply, or an Error,
 * to a Callback. Query checks the login precondition first. It then builds and executes the call
 * inside a RequestRunnable on the networkIO executor, using the quick OkHttpClient from
 * OkHttpUtil. The outcome goes to success or fail, which post a runnable to the mainThread
 * executor so the callback runs there rather than on the request thread. Each stage's elapsed time
 * is logged under the QueryTT tag.
 */
package com.priroren.bee.application.http;

import android.text.TextUtils;

import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.Error;
import com.priroren.bee.application.http.request.RequestConfig;
import com.priroren.bee.application.http.request.RequestRunnable;
import com.priroren.bee.application.http.response.Callback;
import com.priroren.bee.application.http.response.ResponseRunnable;
import com.priroren.bee.application.http.util.OkHttpUtil;
import com.priroren.bee.application.thread.AppExecutors;
import com.priroren.bee.application.thread.PriorityRunnable;
import com.priroren.bee.utils.JsonUtil;
import com.priroren.bee.utils.LogUtil;
import com.priroren.bee.utils.TimeUtil;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppHttpClient {

    private static final String TAG = AppHttpClient.class.getSimpleName();

    private AppHttpClient() {
    }

    /**
     * The holder class is loaded only on the first INSTANCE() call, so the single instance is
     * created lazily under the JVM's class-initialization guarantee.
     */
    private static class SingletonHolder {
        private static final AppHttpClient INSTANCE = new AppHttpClient();
    }

    public static AppHttpClient INSTANCE() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Filled on the first request by getQuickClient and reused afterwards.
     */
    private OkHttpClient _quickClient;

    /**
     * OkHttpUtil also caches clients per type, so later calls there would return this same client;
     * the field only saves the map lookup.
     */
    private OkHttpClient getQuickClient() {
        if (_quickClient == null) {
            _quickClient = OkHttpUtil.INSTANCE().initOkHttpClient(true);
        }
        return _quickClient;
    }

    /**
     * A null JsonObject becomes an empty string, which the String overload sends as a zero-length
     * POST body.
     */
    public <T> void Query(RequestConfig config, JsonObject jsonObject, Callback<T> callback, Class<T> clss) {
        Query(config, jsonObject == null ? "" : jsonObject.toString(), callback, clss);
    }

    public <T> void Query(RequestConfig config, String jsonStr, Callback<T> callback, Class<T> clss) {

        // When login is required and no token is stored, the request fails with member_not_login
        // before any network work. The failure still goes through fail, so the callback runs
        // asynchronously even here.
        if (config.needLogin()) {
            if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                fail(callback, new Error("member_not_login", "request need login !"));
                return;
            }
        }

        // Captured here so each step log shows time since Query was called, including the wait for
        // the networkIO executor.
        final long start = System.currentTimeMillis();
        LogUtil.d("QueryTT", "Query start - ");
        // The anonymous runnable reads its inputs from the fields the RequestRunnable constructor
        // stored (_config, _jsonString, _callback, _clss), not from the enclosing parameters.
        AppExecutors.INSTANCE().networkIO().execute(new RequestRunnable(config, jsonStr, callback, clss) {
            @Override
            public void run() {
                try {
                    final String _url = _config.getRequestUrl();
                    LogUtil.d("QueryTT", "step 0 duration - ", TimeUtil.getFormatTimeString(System.currentTimeMillis() - start, "yyyy-MM-dd HH:mm:ss SSS"), "  url - ", _url);

                    // An empty URL is reported as com.priroren.bee.urlempty and nothing is sent.
                    if (TextUtils.isEmpty(_url)) {
                        fail(_callback, new Error("com.priroren.bee.urlempty", "request url should't be null !"));
                        return;
                    }

                    long start0 = System.currentTimeMillis();
                    final Request.Builder builder = new Request.Builder().url(_url);
                    OkHttpUtil.addDefaultHeaders(builder, _config);
                    LogUtil.d("QueryTT", "Headers duration - ", TimeUtil.getFormatTimeString(System.currentTimeMillis() - start0, "yyyy-MM-dd HH:mm:ss SSS"));

                    // Both branches POST with a JSON media type, so every request goes out as POST
                    // regardless of RequestConfig.getMethod(). An empty string yields a
                    // zero-length body.
                    if (!TextUtils.isEmpty(_jsonString)) {
                        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), _jsonString);
                        builder.post(body);
                    } else {
                        builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ""));
                    }

                    LogUtil.d("QueryTT", "step 1 duration - ", TimeUtil.getFormatTimeString(System.currentTimeMillis() - start, "yyyy-MM-dd HH:mm:ss SSS"), "  _url - ", _url);
                    // execute() blocks this thread until the response headers arrive. A timeout
                    // (15 s connect, 30 s read and write on the quick client) throws an
                    // IOException, which the catch below handles.
                    final Response response = getQuickClient().newCall(builder.build()).execute();
                    LogUtil.d("QueryTT", "step 2 duration - ", TimeUtil.getFormatTimeString(System.currentTimeMillis() - start, "yyyy-MM-dd HH:mm:ss SSS"), "  _url - ", _url);

                    // isSuccessful accepts only codes 200 to 299, and the client does not follow
                    // redirects, so a 3xx also takes the failure branch. string() reads the whole
                    // body and closes it, so only the failure branch needs an explicit close to
                    // release the connection.
                    if (response != null && response.isSuccessful()) {
                        final String json = response.body().string();
                        LogUtil.i(TAG, String.format("request onSuccess json %s", json));
                        // Whatever Str2JsonBean returns goes to success; a null there becomes a
                        // data_bean_null failure instead of onSuccess(null).
                        success(_callback, JsonUtil.Str2JsonBean(json, _clss));
                    } else {
                        if (response != null) {
                            response.close();
                        }
                        fail(_callback, new Error("network_err", "data bean is null or empty!"));
                    }
                } catch (final Exception e) {
                    LogUtil.e(TAG, "Post error: ", e);
                    fail(_callback, new Error("com.priroren.bee.exception", e.getMessage()));
                }
            }

            @Override
            public int getPriority() {
                return HIGHEST;
            }
        });
    }

    /**
     * The callback is a raw type, so the result is passed on without a compile-time check against
     * the callback's type parameter.
     */
    private <T> void success(Callback callback, T result) {
        final long start = System.currentTimeMillis();
        AppExecutors.INSTANCE().mainThread().execute(new ResponseRunnable<T>(result) {
            @Override
            public void run() {
                LogUtil.d("QueryTT", "step 4 duration - ", TimeUtil.getFormatTimeString(System.currentTimeMillis() - start, "yyyy-MM-dd HH:mm:ss SSS"));
                if (_resultBean != null) {
                    callback.onSuccess(_resultBean);
                } else {
                    callback.onFail(new Error("data_bean_null", "response is null !"));
                }
            }

            @Override
            public int getPriority() {
                return HIGHEST;
            }
        });
    }

    private void fail(Callback callback, Error error) {
        // Here start measures only the delay between posting and running on the mainThread
        // executor.
        final long start = System.currentTimeMillis();
        AppExecutors.INSTANCE().mainThread().execute(new PriorityRunnable() {
            @Override
            public void run() {
                LogUtil.d("QueryTT", "step 5 duration - ", TimeUtil.getFormatTimeString(System.currentTimeMillis() - start, "yyyy-MM-dd HH:mm:ss SSS"));
                callback.onFail(error);
            }

            @Override
            public int getPriority() {
                return HIGHEST;
            }
        });
    }
}
