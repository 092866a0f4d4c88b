/*
 * Holds a lazily created singleton that builds and caches at most two OkHttp clients, one per
 * client type, with one persistent cookie jar shared between them. initOkHttpClient picks the type
 * from its flag. It builds the client on the first request for that type, with shared timeouts,
 * connection pool and logging interceptor, and returns the cached instance afterwards.
 * clearSession needs the jar that the first initOkHttpClient call creates, so it must come after
 * that call.
 */
package com.dorratro.update.util;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    private static final String TAG = OkHttpUtil.class.getSimpleName();
    /**
     * All timeouts are in milliseconds. The two read timeouts are 30 s and 10 min, and they are
     * the only setting that differs between the two clients.
     */
    private static final long CONNECT_TIME_OUT = 15000;
    private static final long READ_TIME_OUT_SHORT = 30 * 1000;
    private static final long READ_TIME_OUT_LONG = 10 * 60 * 1000;
    private static final long WRITE_TIME_OUT = 30 * 1000;

    private static final int CLIENT_TYPE_QUICK = 0;
    private static final int CLIENT_TYPE_LOW = 1;

    private ClearableCookieJar mCookieJar;
    private LinkedHashMap<Integer, OkHttpClient> mOkHttpClientMap;

    private OkHttpUtil() {
        mOkHttpClientMap = new LinkedHashMap<>(2);
    }

    /**
     * The nested holder class is initialized on the first INSTANCE() call, so the JVM's class
     * initialization creates the instance lazily and only once.
     */
    private static final class SingleHold {
        private static final OkHttpUtil instance = new OkHttpUtil();
    }

    public static final OkHttpUtil INSTANCE() {
        return OkHttpUtil.SingleHold.instance;
    }

    public OkHttpClient initOkHttpClient(boolean quick) {
        int clientType = quick ? CLIENT_TYPE_QUICK : CLIENT_TYPE_LOW;
        OkHttpClient mOkHttpClient = mOkHttpClientMap.get(clientType);
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (quick) {
                builder.readTimeout(READ_TIME_OUT_SHORT, TimeUnit.MILLISECONDS);
            } else {
                builder.readTimeout(READ_TIME_OUT_LONG, TimeUnit.MILLISECONDS);
            }
            // Up to 5 idle connections are pooled and evicted after 15 seconds. Redirects are not
            // followed, so 3xx responses reach the caller unchanged.
            builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                    .connectionPool(new ConnectionPool(5, 15, TimeUnit.SECONDS))
                    .followRedirects(false)
                    .followSslRedirects(false);
            builder.addNetworkInterceptor(responseInterceptor());
            //cookie: one jar for both clients, so clearSession clears the session of each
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
     * Clears only session cookies from the shared jar. The jar stays null until initOkHttpClient
     * has run once.
     */
    public void clearSession() {
        mCookieJar.clearSession();
    }

    /**
     * 日志拦截器
     */
    private Interceptor responseInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                long t1 = System.nanoTime();
                LogUtil.i(TAG, String.format("Sending request %s on %s%n%s", request.toString(), chain.connection(), request.headers()));
                Response response = chain.proceed(request);
                // Elapsed nanoseconds divided by 1e6 give milliseconds; for example, 1,500,000 ns
                // is logged as 1.5ms.
                long t2 = System.nanoTime();
                LogUtil.i(TAG, String.format("Received response for %s in %.1fms%n%s", response.toString(), (t2 - t1) / 1e6d, response.headers()));
                return response;
            }
        };
    }
}
