/*
 * Describes one endpoint: its server Domain, the path under it, a method name, whether a token is
 * required, and optional extra headers. AppHttpClient reads needLogin and getRequestUrl;
 * OkHttpUtil.addDefaultHeaders reads the sub address, domain and headers.
 */
package com.priroren.bee.application.http.request;

import okhttp3.Headers;

public class RequestConfig {

    public class Method {
        public static final String POST = "post";
    }

    public enum Domain {
        XinXianShiServer("http://shop.example:7050");

        private String _baseUrl;

        Domain(String string) {
            _baseUrl = string;
        }

        public String getBaseUrl() {
            return _baseUrl;
        }
    }

    private String _subAddress;
    private Domain _domain;
    private String _method;
    private boolean _login;
    private Headers _headers;

    public Domain getDomain() {
        return _domain;
    }

    public RequestConfig(Domain domain, String subAddress, String method, boolean needLogin) {
        this._domain = domain;
        this._subAddress = subAddress;
        this._method = method;
        this._login = needLogin;
    }

    public String getMethod() {
        return _method;
    }

    /**
     * The parts are joined with no separator, so a sub address such as /login is appended directly
     * to the base URL.
     */
    public String getRequestUrl() {
        return _domain.getBaseUrl() + _subAddress;
    }

    public String getSubAddress(){
        return _subAddress;
    }

    public boolean needLogin(){return _login;}

    public Headers getHeaders() {
        return _headers;
    }

    /**
     * Replaces any earlier headers instead of merging them, and returns this for chaining.
     */
    public RequestConfig addHeaders(Headers headers) {
        _headers = headers;
        return this;
    }
}
