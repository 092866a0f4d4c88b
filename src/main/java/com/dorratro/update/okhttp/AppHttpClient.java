/*
 * Keeps one shared instance that hands out new download and query builders. It also creates two
 * OkHttp clients on demand, one per kind of traffic, and reuses each one after its first request.
 */
package com.dorratro.update.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.dorratro.update.builder.DownloadBuilder;
import com.dorratro.update.builder.PostBuilder;
import com.dorratro.update.util.OkHttpUtil;

import okhttp3.OkHttpClient;

public class AppHttpClient {

    private OkHttpClient _downloadClient;
    private OkHttpClient _postClient;
    /**
     * Bound to the main looper, so any work posted through it runs on the UI thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    private long mCompleteBytes;

    /**
     * The instance is built the first time INSTANCE() touches this holder class, so class
     * initialisation provides the lazy creation.
     */
    private static class SingletonHolder {
        private static final AppHttpClient INSTANCE = new AppHttpClient();
    }

    private AppHttpClient() {
    }

    public static AppHttpClient INSTANCE() {
        return SingletonHolder.INSTANCE;
    }

    public DownloadBuilder download() {
        return new DownloadBuilder();
    }

    public PostBuilder Query() {
        return new PostBuilder();
    }

    /**
     * Built on the first call with initOkHttpClient(false) and returned unchanged afterwards;
     * getPostClient does the same with true.
     */
    public OkHttpClient getDownloadClient() {
        if (_downloadClient == null) {
            _downloadClient = OkHttpUtil.INSTANCE().initOkHttpClient(false);
        }
        return _downloadClient;
    }

    public OkHttpClient getPostClient() {
        if (_postClient == null) {
            _postClient = OkHttpUtil.INSTANCE().initOkHttpClient(true);
        }
        return _postClient;
    }

}
