/*
 * Runs an app update download in the background and reports on it by broadcast. IntentService
 * hands each intent to onHandleIntent on a worker thread, one at a time. A start action clears the
 * store directory, downloads the APK through UpdateHelper and, on finish, passes the file on for
 * install handling. Lifecycle changes, failure and percent progress go out as broadcasts that
 * SimpleUpgradeDialog listens for.
 */
package com.dorratro.update.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.dorratro.update.helper.UpdateHelper;
import com.dorratro.update.response.DownloadResponseHandler;
import com.dorratro.update.util.FileUtil;
import com.dorratro.update.util.LogUtil;

import java.io.File;

public class SilenceUpdateService extends IntentService {

    private static final String TAG = SilenceUpdateService.class.getSimpleName();

    public SilenceUpdateService() {
        // The tag also becomes the name of the IntentService worker thread.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sendServiceState("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendServiceState("onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.i(TAG, "onHandleIntent thread: " + Thread.currentThread());

        String action = intent.getAction();
        switch (action) {
            // Only this action does any work. A missing or empty apk_url skips the download
            // entirely.
            case "action_update_start": {
                String apkUrl = intent.getStringExtra("apk_url");
                String apkMd5 = intent.getStringExtra("apk_md5");
                boolean downloadFirst = intent.getBooleanExtra("download_first", false);
                boolean canDelay = intent.getBooleanExtra("can_delay", false);
                if (!TextUtils.isEmpty(apkUrl)) {
                    LogUtil.d("DorraTro", "onHandleIntent UpdateHelper.INSTANCE() - ", UpdateHelper.INSTANCE());
                    // The store directory is cleared before the new download starts.
                    UpdateHelper.INSTANCE().clearDir();
                    UpdateHelper.INSTANCE().downloadFile(apkUrl, FileUtil.getSDApkStoreDir(), FileUtil.getSDApkStoreFileName(), apkMd5, new DownloadResponseHandler() {
                        @Override
                        public void onFinish(File download_file) {
                            // removeDownload is called with the same URL on both finish and
                            // failure, before any further handling.
                            UpdateHelper.INSTANCE().removeDownload(apkUrl);
                            UpdateHelper.INSTANCE().operateInstall(download_file, downloadFirst, canDelay);
                        }

                        @Override
                        public void onProgress(long currentBytes, long totalBytes) {
                            // Percent from bytes, truncated toward zero: 512 of 2048 bytes gives
                            // 0.25 * 100 = 25.
                            sendProgress((int) ((float) currentBytes * 1.0f / totalBytes * 100));
                        }

                        @Override
                        public void onFailure(String error_msg) {
                            UpdateHelper.INSTANCE().removeDownload(apkUrl);
                            // The store directory is cleared again. The onFailure state then lets
                            // the dialog swap its download view back to the prompt.
                            UpdateHelper.INSTANCE().clearDir();
                            sendServiceState("onFailure");
                        }
                    });
                }
            }
            break;
        }
    }

    private void sendServiceState(String state) {
        Intent i = new Intent("action_silence_update_service_state");
        i.putExtra("service_state", state);
        sendBroadcast(i);
    }

    private void sendProgress(int progress) {
        Intent i = new Intent("action_silence_update_down_progress");
        i.putExtra("update_progress", progress);
        sendBroadcast(i);
    }
}
