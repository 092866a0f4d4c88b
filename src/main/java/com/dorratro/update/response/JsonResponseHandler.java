/*
 * Parses a successful response body into a JSONObject on the network thread and posts either the
 * object or an error text to the main handler. Subclasses override onSuccess(int, JSONObject) and
 * implement onFailure.
 */
package com.dorratro.update.response;

import com.dorratro.update.builder.IResponseHandler;
import com.dorratro.update.okhttp.AppHttpClient;
import com.dorratro.update.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

/**
 * Json 请求的回调：应答体在请求线程上解析成 JSONObject，结果在主线程上交给 onSuccess / onFailure
 */
public abstract class JsonResponseHandler implements IResponseHandler {

    private static final String TAG = JsonResponseHandler.class.getSimpleName();

    @Override
    public void onSuccess(Response response) {
        final int code = response.code();
        try {
            // A body that is not a JSON object, such as an array, throws JSONException.
            String body = response.body().string();
            final JSONObject json = new JSONObject(body);
            AppHttpClient.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(code, json);
                }
            });
        } catch (final Exception e) {
            // 读应答体失败或应答不是 json 对象
            AppHttpClient.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Parse errors get a "fail parse json: " prefix and read errors keep the bare
                    // message; both carry the response code.
                    onFailure(code, e instanceof JSONException ? "fail parse json: " + e.getMessage() : String.valueOf(e.getMessage()));
                }
            });
        } finally {
            // Closed on both paths, after the body has been read.
            response.close();
        }
    }

    public void onSuccess(int statusCode, JSONObject response) {
        LogUtil.d(TAG, "onSuccess statusCode - ", statusCode, "  response - ", response);
    }

    @Override
    public abstract void onFailure(int statusCode, String error_msg);

    @Override
    public void onProgress(long hasDownload, long fileSize) {
        LogUtil.d(TAG, "onProgress ", hasDownload, "/", fileSize);
    }
}
