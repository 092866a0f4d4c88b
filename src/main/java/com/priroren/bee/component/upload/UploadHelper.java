package com.priroren.bee.component.upload;

import com.priroren.bee.application.helper.UserManager;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * Singleton wrapping one Qiniu UploadManager; upload() runs init() again, so the manager follows
 * the server address saved at that time.
 */
public class UploadHelper {

    private static UploadHelper mInstance = new UploadHelper();

    private UploadManager mUploadManager;

    private UploadOptions mUploadOptions;

    /**
     * The listener of the latest upload(); each upload's options and completion keep their own.
     */
    private ProgressListener mProgressListener;

    public static UploadHelper getInstance() {
        return mInstance;
    }

    public void init() {
        // 设置了服务器地址时，上传到该地址的 /upload
        String ip = UserManager.getInstance().getIp();
        Zone zone = ip.startsWith("http://")
                ? new Zone(new ServiceAddress(ip + "/upload"), new ServiceAddress(ip + "/upload"))
                : Zone.zone0;
        // Files above 512 KB are sent in 256 KB chunks, e.g. a 1 MB file goes as four chunks;
        // smaller files go in one request.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)    // 启用分片上传阀值
                .connectTimeout(10)           // 连接超时，单位秒
                .responseTimeout(60)          // 服务器响应超时，单位秒
                .zone(zone)                   // 设置七牛云存储空间的区域
                .build();
        mUploadManager = new UploadManager(config);

        // The options are built again for each upload, and the progress handler keeps the listener
        // current then, so an earlier upload's progress still goes to its own caller.
        final ProgressListener listener = mProgressListener;
        mUploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (listener != null) {
                    listener.progress(key, percent);
                }
            }
        }, null);
    }

    public void upload(String localPath, String objKey, String token, final ProgressListener progressListener) {

        mProgressListener = progressListener;
        init();

        // Completion is reported through the listener only; if it is null the result is dropped.
        mUploadManager.put(localPath, objKey, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {

                if (progressListener != null) {
                    progressListener.complete(key, info, response);
                }
            }
        }, mUploadOptions);
    }

    public interface ProgressListener {
        void progress(String key, double percent);

        void complete(String key, ResponseInfo info, JSONObject response);
    }
}
