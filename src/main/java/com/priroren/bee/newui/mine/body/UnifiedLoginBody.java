package com.priroren.bee.newui.mine.body;

/**
 * Request body of the unified login: the token the unified sign-in SDK handed out.
 */
public class UnifiedLoginBody {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
