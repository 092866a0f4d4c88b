/*
 * Carries the inputs of one Query call (config, JSON body, callback and result class) into the
 * runnable that AppHttpClient subclasses anonymously; its run() reads these protected fields.
 */
package com.priroren.bee.application.http.request;

import com.priroren.bee.application.http.response.Callback;
import com.priroren.bee.application.thread.PriorityRunnable;

public abstract class RequestRunnable extends PriorityRunnable {
    protected RequestConfig _config;
    protected String _jsonString;
    protected Callback _callback;
    protected Class<?> _clss;

    public RequestRunnable(RequestConfig config, String json, Callback callback, Class<?> clss) {
        this._config = config;
        this._jsonString = json;
        this._callback = callback;
        this._clss = clss;
    }
}
