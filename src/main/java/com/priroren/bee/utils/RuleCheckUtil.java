/*
 * Static helpers that validate and mask phone numbers and draw signature nonces.
 */
package com.priroren.bee.utils;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * 输入规则校验与相关的小工具
 */
public class RuleCheckUtil {

    /** 中国大陆手机号：1 开头的 11 位数字，第二位 3-9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    /**
     * 手机号打码显示，如 13812345678 显示为 138****5678；不足 11 位的原样返回
     */
    public static String settingphone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        // Keeps the first three characters and everything from index 7 on, so a 12-character input
        // keeps its last five.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 请求签名用的随机数（6 位数字字符串）
     */
    public static String getRandomNum() {
        // 100000 plus 0..899999 gives 100000 to 999999, so the result always has six digits and
        // never a leading zero.
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }
}
