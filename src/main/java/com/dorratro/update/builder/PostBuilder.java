/*
 * Sends one JSON POST on the shared post client and hands the outcome to a JsonResponseHandler:
 * set url and optionally jsonParams, then call enqueue. A successful response goes to
 * handler.onSuccess(Response) on the callback thread, and JsonResponseHandler reads, parses and
 * closes it there. Failures are posted to the main handler.
 */
package com.dorratro.update.builder;

import android.text.TextUtils;

import com.dorratro.update.okhttp.AppHttpClient;
import com.dorratro.update.response.JsonResponseHandler;
import com.dorratro.update.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 以 POST 方式发送 json 请求体（未设置参数时请求体为空），应答交给 JsonResponseHandler
 */
public class PostBuilder {

    private static final String TAG = PostBuilder.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String _url;
    private String _jsonParams;

    public PostBuilder url(String url) {
        _url = url;
        return this;
    }

    public PostBuilder jsonParams(String jsonParams) {
        _jsonParams = jsonParams;
        return this;
    }

    public Call enqueue(final JsonResponseHandler handler) {
        // Null or empty params give an empty body that still carries the JSON content type.
        RequestBody body = RequestBody.create(JSON, TextUtils.isEmpty(_jsonParams) ? "" : _jsonParams);
        Request request = new Request.Builder().url(_url).post(body).build();
        LogUtil.d(TAG, "enqueue url - ", _url, "  params - ", _jsonParams);

        Call call = AppHttpClient.INSTANCE().getPostClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                AppHttpClient.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures have no HTTP status, so statusCode is 0.
                        handler.onFailure(0, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    handler.onSuccess(response);
                } else {
                    // Only the code is needed on the main thread, so the response is closed before
                    // posting.
                    final int code = response.code();
                    response.close();
                    AppHttpClient.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(code, "fail status=" + code);
                        }
                    });
                }
            }
        });
        return call;
    }
}
