/*
 * Downloads one file with GET on the shared download client into fileDir/fileName and reports to a
 * DownloadResponseHandler through the main handler. url, fileDir and fileName must be set before
 * enqueue, since the setters only store values. On the callback thread, saveFile streams the body
 * and posts onStart and each progress step, then onFinish is posted; any failure goes through
 * fail. All posts use one handler, so they arrive in that order.
 */
package com.dorratro.update.builder;

import com.dorratro.update.okhttp.AppHttpClient;
import com.dorratro.update.response.DownloadResponseHandler;
import com.dorratro.update.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 以 GET 方式下载文件到 fileDir/fileName，进度与结果在主线程上交给 DownloadResponseHandler
 */
public class DownloadBuilder {

    private static final String TAG = DownloadBuilder.class.getSimpleName();

    private String _url;
    private String _tag;
    private String _fileDir;
    private String _fileName;

    public DownloadBuilder url(String url) {
        _url = url;
        return this;
    }

    public DownloadBuilder tag(String tag) {
        _tag = tag;
        return this;
    }

    public DownloadBuilder fileDir(String fileDir) {
        _fileDir = fileDir;
        return this;
    }

    public DownloadBuilder fileName(String fileName) {
        _fileName = fileName;
        return this;
    }

    public Call enqueue(final DownloadResponseHandler handler) {
        Request request = new Request.Builder().url(_url).tag(_tag).get().build();
        final File target = new File(_fileDir, _fileName);
        LogUtil.d(TAG, "enqueue url - ", _url, "  file - ", target.getAbsolutePath());

        // The returned Call may be cancelled; a cancelled call ends in fail, which then reports
        // onCancel.
        Call call = AppHttpClient.INSTANCE().getDownloadClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, handler, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status writes no file, and the finally block still closes the
                    // response.
                    if (!response.isSuccessful()) {
                        fail(call, handler, "fail status=" + response.code());
                        return;
                    }
                    saveFile(response, target, handler);
                    AppHttpClient.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFinish(target);
                        }
                    });
                } catch (IOException e) {
                    // 未下完的文件不留下，以免被当成已下载的升级包
                    target.delete();
                    fail(call, handler, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    private void saveFile(Response response, File target, final DownloadResponseHandler handler) throws IOException {
        // contentLength is -1 when the server sends no length, and that value is then passed on as
        // total.
        final long total = response.body().contentLength();
        AppHttpClient.mHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart(total);
            }
        });

        File dir = target.getParentFile();
        // If the folder cannot be made, opening the stream throws, and enqueue deletes the file
        // and reports failure.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8 * 1024];
            long current = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                // cur is a per-read copy because the Runnable runs later; a 20 KB body whose reads
                // fill the 8 KB buffer posts 8192, 16384 and 20480.
                final long cur = current;
                AppHttpClient.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onProgress(cur, total);
                    }
                });
            }
            fos.flush();
        } finally {
            // Both streams close even when a read or write throws.
            fos.close();
            is.close();
        }
    }

    /**
     * 被取消的请求回调 onCancel，其余失败回调 onFailure
     */
    private void fail(final Call call, final DownloadResponseHandler handler, final String msg) {
        AppHttpClient.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // isCanceled is checked when the post runs, so a cancel made before then still
                // reports onCancel.
                if (call.isCanceled()) {
                    handler.onCancel();
                } else {
                    handler.onFailure(msg);
                }
            }
        });
    }
}
