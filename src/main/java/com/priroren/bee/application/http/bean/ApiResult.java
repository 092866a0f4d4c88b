/*
 * Concrete response bean over Result that exposes the inherited fields, some under other names:
 * getErrcode and setErrcode use code, getErrmsg and setErrmsg use message, and getToken and
 * setToken use tokenX.
 */
package com.priroren.bee.application.http.bean;

import java.io.Serializable;

public class ApiResult extends Result implements Serializable {

    public String getSub_message() {
        return sub_message;
    }

    public void setSub_message(String sub_message) {
        this.sub_message = sub_message;
    }

    public String getSub_code() {
        return sub_code;
    }

    public void setSub_code(String sub_code) {
        this.sub_code = sub_code;
    }

    public String getToken() {
        return tokenX;
    }

    public void setToken(String token) {
        tokenX = token;
    }

    public String getErrcode() {
        return code;
    }

    public void setErrcode(String errcode) {
        this.code = errcode;
    }

    public String getErrmsg() {
        return message;
    }

    public void setErrmsg(String errmsg) {
        this.message = errmsg;
    }
}
