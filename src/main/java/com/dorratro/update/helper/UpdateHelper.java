/*
 * Checks a server for a newer app version and drives the update flow from there. checkUpgrade
 * posts the current version code as JSON, parses the reply into an Update, and either shows an
 * upgrade dialog or silently starts a background download. doDownload first looks for an already
 * saved APK whose encoded name matches the URL's last path segment and goes straight to install;
 * otherwise it records the URL in _run_map and hands the work to SilenceUpdateService. The
 * singleton's _update and _run_map are shared state: showInstallDlg reads _update.data, and
 * cancelDownload removes the map entry so the same URL can be downloaded again. A second path uses
 * the system DownloadManager, keyed by download id, and checkStatus installs the file or clears
 * the folder when that download ends.
 */
package com.dorratro.update.helper;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.priroren.bee.application.helper.AppManager;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.utils.TimeUtil;
import com.dorratro.update.R;
import com.dorratro.update.bean.Update;
import com.dorratro.update.callback.CheckUpgradeCallback;
import com.dorratro.update.okhttp.AppHttpClient;
import com.dorratro.update.response.DownloadResponseHandler;
import com.dorratro.update.response.JsonResponseHandler;
import com.dorratro.update.service.SilenceUpdateService;
import com.dorratro.update.ui.SimpleUpgradeDialog;
import com.dorratro.update.util.AppUtil;
import com.dorratro.update.util.ApplicationHolder;
import com.dorratro.update.util.DimenUtil;
import com.dorratro.update.util.FileUtil;
import com.dorratro.update.util.JsonUtil;
import com.dorratro.update.util.LogUtil;
import com.dorratro.update.util.NetUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;

import org.json.JSONObject;

public class UpdateHelper {

    /**
     * Lazy holder: the instance is built when SingleHold is first loaded, on the first INSTANCE()
     * call, and class initialization guarantees one instance across threads.
     */
    private static final class SingleHold {
        private static final UpdateHelper instance = new UpdateHelper();
    }

    public static final UpdateHelper INSTANCE() {
        return SingleHold.instance;
    }

    /**
     * Last reply accepted by checkUpgrade; it stays null until a check returns the success code.
     */
    Update _update;

    private UpdateHelper() {

    }

    /**
     * Maps a download key to a local path. doDownload stores APK URLs with an empty path, while
     * systemDownload stores DownloadManager ids as strings with an absolute file path. The map is
     * not synchronized.
     */
    private LinkedHashMap<String, String> _run_map = new LinkedHashMap<>();

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so the first
     * INSTANCE() call must come from a thread that has one, such as the main thread.
     */
    Handler _handler = new Handler();

    /**
     * True only for a non-empty URL that is already a key in the map.
     */
    private boolean isDownloading(String apkUrl) {
        return !TextUtils.isEmpty(apkUrl) && _run_map.keySet().contains(apkUrl);
    }

    /**
     * The first path stored for a key wins; a repeated key is ignored.
     */
    private void addDownload(String downloadUrl, String path) {
        if (!TextUtils.isEmpty(downloadUrl) && !_run_map.keySet().contains(downloadUrl)) {
            _run_map.put(downloadUrl, path);
        }
    }

    public void removeDownload(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            _run_map.remove(downloadUrl);
        }
    }

    /**
     * Returns "" for an empty key and null for an unknown key; checkStatus treats both as "no
     * path".
     */
    private String getDownloadPath(String downloadUrl) {
        return !TextUtils.isEmpty(downloadUrl) ? _run_map.get(downloadUrl) : "";
    }


    /**
     * Status codes passed to CheckUpgradeCallback.checkStatus.
     */
    public static final int STATUS_NONE_NEWER = 0;
    public static final int STATUS_CHECK_FAIL = 1;
    public static final int STATUS_CANCEL_NEWER = 2;
    public static final int STATUS_BACKGROUND_UPDATE = 3;


    /**
     * Outcome of the async check: if data.update is true and either isUpdate or needDlg is set,
     * the dialog is shown; if data.update is true and neither is set, STATUS_BACKGROUND_UPDATE is
     * reported and a download starts; every other success reply reports STATUS_NONE_NEWER.
     */
    public void checkUpgrade(final Context context, String url, String params, final boolean canDelay, final boolean needDlg,  final CheckUpgradeCallback upgradeCallback) {
        AppHttpClient.INSTANCE().Query()
                .url(url)
                .jsonParams(params)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (response != null) {
                            LogUtil.d("AppUpdate", "checkUpgrade step 1 response - ", response.toString());
                            Update update = JsonUtil.Str2JsonBean(response.toString(), Update.class);
                            // Only a reply whose code equals the fixed success string is accepted.
                            // It is stored before branching so that a later install dialog can
                            // read it.
                            if (update != null && TextUtils.equals(update.code, "10000")) {
                                UpdateHelper.this._update = update;
                                if (update.data.update) {
                                    LogUtil.d("AppUpdate", "checkUpgrade step 1 isWifiActive - ",NetUtils.isWifiActive(context));
                                    if (update.data.isUpdate || needDlg) {
                                        showUpdateDlg(context, update, canDelay, upgradeCallback);
                                    } else {
                                        // The callback fires before the download starts.
                                        // downloadFirst=true means a found file leads to the
                                        // install dialog rather than a direct install.
                                        upgradeCallback.checkStatus(STATUS_BACKGROUND_UPDATE, "download apk on background!");
                                        doDownload(update.data.downloadAddress, true, canDelay);
                                    }
                                    // Returning here keeps the STATUS_NONE_NEWER report below from
                                    // also firing.
                                    return;
                                }
                            }

                        }
                        // Reached for a null response, a reply that fails to parse, a code
                        // mismatch, or data.update being false; all of these send the same
                        // message.
                        upgradeCallback.checkStatus(STATUS_NONE_NEWER, "response is null!");
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        upgradeCallback.checkStatus(STATUS_CHECK_FAIL, error_msg);
                    }
                });
    }

    /**
     * Builds the body {"type":"0","versionNumber":"<code>"}; for example, version code 42 is sent
     * as the string "42".
     */
    public void checkUpgrade(final Context context, final boolean canDelay, final boolean needDlg, final CheckUpgradeCallback upgradeCallback) {
        LogUtil.d("AppUpdate", "checkUpgrade step 0");
        JsonObject object = new JsonObject();
        object.addProperty("type","0");

        object.addProperty("versionNumber",String.valueOf(AppUtil.getVersionCode()));

        LogUtil.d("AppUpdate", "版本升级参数：" + object.toString());

        String url = "http://shop.example:7050";
        if (UserManager.getInstance().getIp().startsWith("http://")){
            url = UserManager.getInstance().getIp();
        }
        checkUpgrade(context, url + "/app/v2/version/list", object.toString(), canDelay, needDlg, upgradeCallback);
    }

    /**
     * The whole body is skipped while the URL is still in _run_map, so repeated calls during a
     * pending download do nothing.
     */
    public void doDownload(final String downloadUrl, boolean downloadFirst, boolean canDelay) {
        LogUtil.d("AppUpdate", "doDownload UpdateHelper.INSTANCE() - ", UpdateHelper.INSTANCE());


        //先从本地缓存文件中去查找
        if (!UpdateHelper.INSTANCE().isDownloading(downloadUrl)) {
            File dir = new File(FileUtil.getSDApkStoreDir());
            if (dir != null && dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        try {
                            // A cached file matches when its URL-encoded name equals the text
                            // after the URL's last '/'. For example, "app-1.2.apk" encodes
                            // unchanged and matches ".../app-1.2.apk", while "my app.apk" encodes
                            // to "my+app.apk". The catch never runs for "utf-8", because that
                            // charset is always supported.
                            if (TextUtils.equals(URLEncoder.encode(file.getName(), "utf-8"), downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1))) {
                                operateInstall(file, downloadFirst,canDelay);
                                return;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The URL is marked before the service starts, so a second call sees it as in
            // progress. The entry stays until removeDownload or cancelDownload removes it.
            UpdateHelper.INSTANCE().addDownload(downloadUrl, "");

            // The service is started with the application-wide context rather than the caller's
            // context.
            UpdateHelper.INSTANCE().serviceDownload(ApplicationHolder.CONTEXT, downloadUrl, downloadFirst, canDelay);

        }
    }

    /**
     * With downloadFirst set, the install dialog is posted after 8000 ms when canDelay is true, or
     * with no delay otherwise, and the current activity is looked up only when the runnable runs.
     * Without downloadFirst, the file is installed directly.
     */
    public void operateInstall(final File downloadFile,boolean downloadFirst, boolean canDelay){

        if (downloadFirst) {

            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInstallDlg(AppManager.getAppManager().currentActivity(), _update, downloadFile);
                }
            }, canDelay ? 8 * 1000 : 0);
        } else {
            UpdateHelper.INSTANCE().installApk(ApplicationHolder.CONTEXT, downloadFile);
        }

    }

    /**
     * Enqueues the request on AppHttpClient's download client, with progress and the result
     * reported to handler.
     */
    public void downloadFile(String downloadUrl, String dir, String fileName, String tag, DownloadResponseHandler handler) {
        AppHttpClient.INSTANCE().download()
                .url(downloadUrl)
                .tag(tag)
                .fileDir(dir)
                .fileName(fileName)
                .enqueue(handler);
    }

    /**
     * Cancels calls whose request URL equals the parsed downloadUrl, both running and queued. If
     * the URL does not parse, HttpUrl.parse returns null and no call matches. The service is
     * stopped and the map entry removed in either case, which lets doDownload start this URL
     * again.
     */
    public void cancelDownload(String downloadUrl) {
        Dispatcher downDispatcher = AppHttpClient.INSTANCE().getDownloadClient().dispatcher();

        for (Call call : downDispatcher.runningCalls()) {
            if (call.request().url().equals(HttpUrl.parse(downloadUrl))) {
                call.cancel();
            }
        }

        for (Call call : downDispatcher.queuedCalls()) {
            if (call.request().url().equals(HttpUrl.parse(downloadUrl))) {
                call.cancel();
            }
        }

        Intent stopIntent = new Intent(ApplicationHolder.CONTEXT, SilenceUpdateService.class);
        ApplicationHolder.CONTEXT.stopService(stopIntent);

        UpdateHelper.INSTANCE().removeDownload(downloadUrl);
    }

    public void installApk(Context context, File downloadFile) {
        LogUtil.d("AppUpdate", "installApk - ");
        if (downloadFile != null) {
            try {
                if (downloadFile.exists()) {
                    Intent it = new Intent(Intent.ACTION_VIEW);


                    // Starting an activity from a non-activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context instanceof Application) {
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    Uri path = getUriForFile(context, downloadFile);


                    // From Android N on, the installer gets a content URI and needs read
                    // permission on it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    it.setDataAndType(path, "application/vnd.android.package-archive");

                    context.startActivity(it);

                    // The process ends right after the installer is launched, so nothing after
                    // this call runs. A missing file or any exception simply leaves the app
                    // running.
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            } catch (Exception e) {
                // installation failures are ignored
            }
        }
    }

    /**
     * Deletes the whole APK store folder, including any cached APK that doDownload would otherwise
     * reuse.
     */
    public void clearDir() {
        FileUtil.deleteDir(FileUtil.getSDApkStoreDir());
    }

    /**
     * Each call sends a new start command; startService delivers it to the running service
     * instance if one already exists.
     */
    public void serviceDownload(Context context, String downloadUrl, boolean downloadFirst, boolean canDelay) {
        Intent intent = new Intent(context, SilenceUpdateService.class);
        intent.setAction("action_update_start");
        intent.putExtra("apk_url", downloadUrl);
        intent.putExtra("download_first", downloadFirst);
        intent.putExtra("can_delay", canDelay);
        context.startService(intent);
    }


    /**
     * <p>使用系统下载器下载</p>
     *
     * @param url      路径
     * @param dir      下载目录
     * @param fileName 文件名
     */
    public void systemDownload(String url, String dir, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //漫游网络下是否可以下载
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(fileName);
        request.setDescription(fileName + "下载中...");
        //在系统下载页面中可见
        request.setVisibleInDownloadsUi(true);
        // dir is concatenated directly with fileName, so it must end with a separator: "/x/apk/"
        // plus "a.apk" gives "/x/apk/a.apk".
        File file = new File(dir + fileName);
        request.setDestinationUri(Uri.fromFile(file));

        if (getDownloadManager() != null) {
            long _downLoadId = getDownloadManager().enqueue(request);//加入下载队列
            // The key is the download id as a string, which is the same key checkStatus later uses
            // to find the path.
            addDownload(String.valueOf(_downLoadId), file.getAbsolutePath());
        }
    }

    private DownloadManager downloadManager;

    /**
     * Fetched once from the application context and cached in the field.
     */
    private DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) ApplicationHolder.CONTEXT.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    /**
     * On success, the file at the recorded path is installed if it exists. Paused, pending and
     * running downloads only close the cursor. On failure, the entire APK folder is cleared, not
     * just this file.
     */
    public void checkStatus(long _downLoadId) {
        Cursor cursor = getDownloadManager().query(new DownloadManager.Query().setFilterById(_downLoadId));
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载成功,安装apk
                    String path = getDownloadPath(String.valueOf(_downLoadId));
                    if (!TextUtils.isEmpty(path)) {
                        File apk = new File(path);
                        if (apk.exists()) {
                            UpdateHelper.INSTANCE().installApk(ApplicationHolder.CONTEXT, apk);
                        }
                    }
                    cursor.close();
                    break;
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    cursor.close();
                    break;
                case DownloadManager.STATUS_FAILED:
                    //下载失败，清除文件  
                    cursor.close();
                    UpdateHelper.INSTANCE().clearDir();
                    break;
            }
        } else {
            cursor.close();
        }
    }

    /**
     * From Android N on, the URI comes from FileProvider as a content URI; older versions get a
     * plain file URI.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getUriForFile24(context, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getUriForFile24(Context context, File file) {
        // FileProvider throws IllegalArgumentException unless this authority matches a provider
        // declared in the app manifest.
        return FileProvider.getUriForFile(context, "com.bee.fileprovider", file);
    }

    /**
     * In the forced style, the only button switches the dialog to its download style and downloads
     * with downloadFirst=false, so a cached file installs at once. In the normal style, both
     * cancel buttons report STATUS_CANCEL_NEWER, cancel any download of that URL and dismiss the
     * dialog, while the update button downloads without dismissing it.
     */
    private void showUpdateDlg(final Context context, final Update update, final boolean canDelay, final CheckUpgradeCallback upgradeCallback) {
        if (context != null) {
            final SimpleUpgradeDialog sureDialog = new SimpleUpgradeDialog(context);
            sureDialog.setMessage(update.data.content);

            sureDialog.setIsForceStyle(update.data.isUpdate);

            sureDialog.setStyle(update.data.isUpdate ? SimpleUpgradeDialog.STYLE_FORCE : SimpleUpgradeDialog.STYLE_NORMAL);


            if (update.data.isUpdate) {
                sureDialog.setForceClickListener(R.string.str_update, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureDialog.setStyle(SimpleUpgradeDialog.STYLE_FORCE_DOWNLOAD);

                        doDownload(update.data.downloadAddress, false, canDelay);
                    }
                });
            } else {
                //非强制更新
                sureDialog.setLeftClickListener(R.string.str_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upgradeCallback.checkStatus(UpdateHelper.STATUS_CANCEL_NEWER, "cancel update newer version!");
                        UpdateHelper.INSTANCE().cancelDownload(update.data.downloadAddress);
                        sureDialog.dismiss();
                    }
                });

                sureDialog.setRightClickListener(R.string.str_update, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureDialog.setStyle(SimpleUpgradeDialog.STYLE_NORMAL_DOWNLOAD);

                        doDownload(update.data.downloadAddress, false, canDelay);
                    }
                });

                sureDialog.setCancelClickListener(R.string.str_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upgradeCallback.checkStatus(UpdateHelper.STATUS_CANCEL_NEWER, "cancel update newer version!");
                        UpdateHelper.INSTANCE().cancelDownload(update.data.downloadAddress);
                        sureDialog.dismiss();
                    }
                });
            }

            // Disabling the back key and outside touches means only the buttons can close the
            // dialog.
            sureDialog.setCancelable(false);
            sureDialog.setCanceledOnTouchOutside(false);

            // The window is stretched to the full screen width and height.
            WindowManager.LayoutParams p = sureDialog.getWindow().getAttributes();
            p.height = DimenUtil.getScreenHeight();
            p.width = DimenUtil.getScreenWidth();
            sureDialog.getWindow().setAttributes(p);

            sureDialog.show();
        }
    }

    /**
     * The context is the current activity looked up by operateInstall; if it is null, nothing is
     * shown. update.data is dereferenced, so this relies on _update having been stored by a
     * successful check.
     */
    private void showInstallDlg(final Context context, final Update update, final File apkFile) {
        if (context != null) {

            LogUtil.d("AppUpdate", "showInstallDlg time - ", TimeUtil.getFormatTimeString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss SSS"));

            final SimpleUpgradeDialog sureDialog = new SimpleUpgradeDialog(context);


            sureDialog.setMessage(update.data.content);

            sureDialog.setIsForceStyle(false);

            sureDialog.setStyle(SimpleUpgradeDialog.STYLE_NORMAL);

            //非强制更新
            sureDialog.setLeftClickListener(R.string.str_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureDialog.dismiss();
                }
            });

            sureDialog.setRightClickListener(R.string.str_update, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // installApk ends the process once the installer starts, so dismiss runs only
                    // when the file was missing or the install threw an exception.
                    installApk(context, apkFile);
                    sureDialog.dismiss();
                }
            });


            sureDialog.setCancelable(false);
            sureDialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams p = sureDialog.getWindow().getAttributes();
            p.height = DimenUtil.getScreenHeight();
            p.width = DimenUtil.getScreenWidth();
            sureDialog.getWindow().setAttributes(p);

            sureDialog.show();
        }
    }

}
