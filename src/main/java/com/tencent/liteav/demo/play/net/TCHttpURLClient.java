/*
 * Keeps one shared client, created under the class lock on demand.
 */
package com.tencent.liteav.demo.play.net;

/**
 * 播放器的网络客户端单例；release 之后下次 getInstance 重新创建
 */
public class TCHttpURLClient {

    private static TCHttpURLClient sInstance;

    private TCHttpURLClient() {
    }

    public static synchronized TCHttpURLClient getInstance() {
        if (sInstance == null) {
            sInstance = new TCHttpURLClient();
        }
        return sInstance;
    }

    public void release() {
        synchronized (TCHttpURLClient.class) {
            // Clears the shared instance only if this object is still it, so releasing an older
            // instance cannot drop a newer one.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
