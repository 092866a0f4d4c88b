/*
 * Builds and caches the OkHttpClient instances and supplies the default request headers.
 * initOkHttpClient keeps at most one client per type, quick or slow, in a map. Both types get the
 * same settings except read timeout, the same logging interceptor and one shared persistent cookie
 * jar. AppHttpClient calls the static addDefaultHeaders for each request. It signs the request
 * with a hash of path, time and device id, adds the user token, then applies any headers from the
 * RequestConfig.
 */
package com.priroren.bee.application.http.util;

import android.os.Build;

import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.request.RequestConfig;
import com.priroren.bee.utils.AppUtils;
import com.priroren.bee.utils.DeviceUtils;
import com.priroren.bee.utils.LogUtil;
import com.priroren.bee.utils.MD5Utils;
import com.priroren.bee.utils.TimeUtil;
import com.priroren.bee.utils.constant.ApplicationHolder;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    private static final String TAG = OkHttpUtil.class.getSimpleName();

    /**
     * Keys of mOkHttpClientMap; the boolean passed to initOkHttpClient selects one.
     */
    private static final int CLIENT_TYPE_QUICK = 0;
    private static final int CLIENT_TYPE_LOW = 1;

    /**
     * Created by the first initOkHttpClient call and reused by every later client.
     */
    private ClearableCookieJar mCookieJar;
    /**
     * All timeouts are in milliseconds. The read timeout is 30 s for quick clients and 10 min
     * (600,000 ms) for slow ones; write is 30 s and connect 15 s for both.
     */
    private static final long READ_TIME_OUT_SHORT = 30 * 1000;
    private static final long READ_TIME_OUT_LONG = 10 * 60 * 1000;
    private static final long WRITE_TIME_OUT = 30 * 1000;
    private static final long CONNECT_TIME_OUT = 15 * 1000;
    private LinkedHashMap<Integer, OkHttpClient> mOkHttpClientMap = new LinkedHashMap<>(2);

    private OkHttpUtil() {
    }

    public final static OkHttpUtil INSTANCE() {
        return SingleHold.instance;
    }

    private final static class SingleHold {
        private final static OkHttpUtil instance = new OkHttpUtil();
    }

    /**
     * Returns the cached client for the type, building it only on first request. For example,
     * initOkHttpClient(true) twice returns the same instance with a 30 s read timeout.
     */
    public OkHttpClient initOkHttpClient(boolean quick) {
        final int clientType = quick ? CLIENT_TYPE_QUICK : CLIENT_TYPE_LOW;
        OkHttpClient mOkHttpClient = mOkHttpClientMap.get(clientType);
        if (null == mOkHttpClient) {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (quick) {
                builder.readTimeout(READ_TIME_OUT_SHORT, TimeUnit.MILLISECONDS);
            } else {
                builder.readTimeout(READ_TIME_OUT_LONG, TimeUnit.MILLISECONDS);
            }
            // OkHttp retries silently on connection failures, and the pool keeps up to 5 idle
            // connections for 15 s each. With redirects off, a 3xx comes back as the response
            // itself.
            builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                    .connectionPool(new ConnectionPool(5, 15, TimeUnit.SECONDS))
                    .followRedirects(false)     // do not follow http redirects
                    .followSslRedirects(false);

            // As a network interceptor it sees each request as actually sent, including retries,
            // so chain.connection() is available for the log.
            builder.addNetworkInterceptor(responseInterceptor());
            // one jar for both clients, so clearSession clears the session of each
            if (mCookieJar == null) {
                mCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(ApplicationHolder.CONTEXT));
            }
            builder.cookieJar(mCookieJar);
            mOkHttpClient = builder.build();
            mOkHttpClientMap.put(clientType, mOkHttpClient);
        }
        return mOkHttpClient;
    }

    /**
     * The jar is created inside initOkHttpClient, so at least one client must have been built
     * first. Clearing it drops session cookies for both clients at once.
     */
    public void clearSession() {
        mCookieJar.clearSession();
    }

    private Interceptor responseInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                long t1 = System.nanoTime();
                // keep the user token out of the log
                Headers loggedHeaders = request.header("token") == null
                        ? request.headers()
                        : request.headers().newBuilder().set("token", "***").build();
                LogUtil.i(TAG, String.format("Sending request %s on %s%n%s",
                        request.toString(), chain.connection(), loggedHeaders));
                Response response = chain.proceed(request);
                long t2 = System.nanoTime();
                // Elapsed nanoseconds divided by 1e6 give milliseconds; for example, 12,345,678 ns
                // logs as 12.3ms.
                LogUtil.i(TAG, String.format("Received response for %s in %.1fms%n%s",
                        response.toString(), (t2 - t1) / 1e6d, response.headers()));
                return response;
            }
        };
    }

    public static void addDefaultHeaders(Request.Builder builder, RequestConfig config) {
        // The stamp runs from year to milliseconds as 17 digits. Authentication hashes sub
        // address, stamp and device id concatenated in that order. Carry-Over sends the stamp and
        // device id joined by a dash. For sub address /a, stamp T and device D, the hash input is
        // /aTD and Carry-Over is T-D.
        final String date = TimeUtil.getFormatTimeString(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
        builder.header("Authentication", MD5Utils.getMD5(config.getSubAddress() + date + DeviceUtils.getDeviceId()))
                .header("Carry-Over", date + "-" + DeviceUtils.getDeviceId())
                .header("User-Agent", "Linux; Android " + Build.VERSION.RELEASE + "; Version/" + AppUtils.getVersionName())
                .header("Content-type", "application/x-www-form-urlencoded");
        switch (config.getDomain()) {
            case XinXianShiServer:

        }
        // header() replaces any earlier value of the same name, so config headers applied below
        // override the defaults above and this token.
        builder.header("token", UserManager.getInstance().getToken());

        final Headers headers = config.getHeaders();
        // headers.get(key) returns the last value for a name, so a name repeated in the config
        // headers is sent once with that value.
        if (null != headers && null != headers.names()) {
            for (String key : headers.names()) {
                builder.header(key, headers.get(key));
            }
        }
    }
}
