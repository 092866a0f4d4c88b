/*
 * Holds app-wide string constants: keys for flagging a user as a white or common VIP, the codes
 * for the VIP levels, the image CDN base URL, the payment type, and a third-party endpoint with
 * its id and key.
 */
package com.priroren.bee.global;

public class Extra {

    public static final String QQ_1 = "100000001";
    public static final String QQ_2 = "100000001";
    public static final String TALK_PHONE = "10000000000";

    /*------------------用户注册vip--------------------*/
    public static final String WHITE_VIP = "com.broke.news.WHITE_VIP";
    public static final String NEWS_IS_WHITE_VIP = "com.broke.news.IS_WHITE_VIP";
    public static final String COMMON_VIP = "com.broke.news.COMMON_VIP";
    public static final String NEWS_IS_COMMON_VIP = "com.broke.news.IS_COMMON_VIP";

    /**
     * The levels are numeric strings, "0" to "2", not ints, so compare them with equals.
     */
    public class VIP_TYPE {
        public static final String NO_VIP = "0";
        public static final String COMMON_VIP = "1";
        public static final String WHITE_VIP = "2";
    }

    /*------------------七牛云互联网域名--------------------*/
    public static final String QI_NIU_IMAGE_URL = "http://img.cdn.example/";
    //支付类型
    public static final String PAY_TYPE = "alipay";
    public static final String THREE_OUT_URL = "http://ad.midongtech.com/cpl/";
    public static final String THREE_OUT_URL_CID = "YOUR_CID";
    public static final String THREE_OUT_URL_KEY = "YOUR_KEY";


}
