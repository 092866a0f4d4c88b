/*
 * Holds the parsed bean for the runnable posted by AppHttpClient.success, which checks it for
 * null.
 */
package com.priroren.bee.application.http.response;

import com.priroren.bee.application.thread.PriorityRunnable;

public abstract class ResponseRunnable<T> extends PriorityRunnable {
    protected T _resultBean;

    public ResponseRunnable(T bean) {
        this._resultBean = bean;
    }
}
