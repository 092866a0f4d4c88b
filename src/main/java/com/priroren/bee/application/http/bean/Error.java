/*
 * Immutable pair of an error code and a message passed to Callback.onFail; AppHttpClient builds it
 * with codes such as network_err.
 */
package com.priroren.bee.application.http.bean;

import java.io.Serializable;

public class Error implements Serializable {
    private String err_code;
    private String err_message;

    public Error(String errCode, String errMsg) {
        err_code = errCode;
        err_message = errMsg;
    }

    public String getErrCode() {return err_code;}

    public String getErrMessage() {return err_message;}
}
