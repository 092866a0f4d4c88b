/*
 * Base for response beans holding a token, a sub code and sub message, and a code and message.
 * Every text field except tokenX starts as an empty string, so an unset one reads as "" while
 * tokenX stays null. toString joins all five for logging.
 */
package com.priroren.bee.application.http.bean;

import java.io.Serializable;

public abstract class Result implements Serializable {
    protected String tokenX;
    protected String sub_message = "";
    protected String sub_code = "";
    protected String code = "";
    protected String message = "";

    @Override
    public String toString() {
        return "tokenX:" + tokenX
                + "   sub_message:" + sub_message
                + "   sub_code:" + sub_code
                + "   code:" + code
                + "   message:" + message;
    }
}
