/*
 * Callback contract for a request: failure with code and message, success with the OkHttp
 * Response, and progress counts.
 */
package com.dorratro.update.builder;

import okhttp3.Response;

/**
 *      请求回调抽象接口
 * */
public interface IResponseHandler {

    void onFailure(int errorCode, String errorMessage);

    void onSuccess(Response response);

    void onProgress(long hasDownload, long fileSize);

}
