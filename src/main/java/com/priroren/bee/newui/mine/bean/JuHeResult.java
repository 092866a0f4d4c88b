package com.priroren.bee.newui.mine.bean;

/**
 * Result of a real-name and ID card check; error_code 0 with reason indicating success in the
 * sample.
 */
public class JuHeResult {

    /**
     * result : {"res":..,"realname":..,"idcard":..}
     * error_code : 0
     * reason : 成功
     */

    public ResultBean result;
    /**
     * Boxed, so it stays null when the field is absent instead of reading as 0.
     */
    public Integer error_code;
    public String reason;

    public static class ResultBean {
        /**
         * res : 1
         * realname : real name
         * idcard : ID card number
         */

        public Integer res;
        public String realname;
        public String idcard;

    }
}
