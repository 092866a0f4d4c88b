/*
 * Holds the parts of one request: domain, sub-address, method string, login flag and optional
 * OkHttp headers. The constructor fixes the first four, and addHeaders sets the headers
 * afterwards. getRequestUrl joins domain and sub-address as given, so any slash between them must
 * already be in one of the two values.
 */
package com.dorratro.update;

import okhttp3.Headers;

public class RequestConfig {
    /**
     *      保存域名地址
     * */
    private String _domain;

    public String getMethod() {
        return _method;
    }

    /**
     *      保存子地址
     * */
    private String _subAddress;

    /**
     *      保存请求方式
     * */
    private String _method;

    /**
     *      是否需要登录
     * */
    private boolean _login;

    /**
     *      请求http头
     * */
    private Headers _headers;


    /**
     *      方法提供给外接获取请求主地址使用
     * */
    public String getRequestUrl () {
        return _domain + _subAddress;
    }

    /**
     *      获取子地址
     * */
    public String getSubAddress () {
        return _subAddress;
    }

    /**
     *      返回请求是否需要登录
     * */
    public boolean needLogin() {
        return _login;
    }

    /**
     *      获取请求头
     * */
    public Headers getHeaders() {
        return _headers;
    }

    public RequestConfig(String domain, String subAddress, String method, boolean login) {
        this._domain = domain;
        _subAddress = subAddress;
        this._method = method;
        _login = login;
    }

    /**
     * Replaces any headers set earlier rather than merging them, and returns this so the call can
     * follow the constructor directly.
     */
    public RequestConfig addHeaders (Headers headers) {
        this._headers = headers;
        return this;
    }

    public class Method {
        public static final String POST = "post";
    }
}
