/*
 * Receives a Query outcome: onSuccess gets the parsed bean, onFail gets an Error.
 */
package com.priroren.bee.application.http.response;

import com.priroren.bee.application.http.bean.Error;

@Deprecated
public abstract class Callback<T> {

    public abstract void onFail(Error error);

    public abstract void onSuccess(T result);
}
