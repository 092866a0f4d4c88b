/*
 * Singleton store for the signed-in user's session and profile fields in one private preferences
 * file. Each save goes through its own editor with an asynchronous apply. The exceptions are
 * saveSignInfo and clearSignInfo, which each use a single editor. String values are normalised so
 * null is stored and returned as an empty string. Every access reads ApplicationHolder.CONTEXT, so
 * nothing here may run before App.onCreate has set it.
 */
package com.priroren.bee.application.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.priroren.bee.resources.overall_constant.Constant;
import com.priroren.bee.utils.constant.ApplicationHolder;

/**
 * 当前用户的登录与资料信息，存在 SharedPreferences 里（键取自 Constant.Prefs）。
 * 取值方法从不返回 null：没有存过时返回 ""。
 */
public class UserManager {

    /**
     * All keys live in this one file. Changing the name would hide previously saved data.
     */
    private static final String PREFS_NAME = "user_info";

    private UserManager() {
    }

    private static class SingletonHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SharedPreferences prefs() {
        // The context is read on every call. A null context at this point throws a
        // NullPointerException.
        return ApplicationHolder.CONTEXT.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        String value = prefs().getString(key, "");
        // Callers can test for an empty string instead of null to mean "not saved".
        return value == null ? "" : value;
    }

    private void put(String key, String value) {
        // Null becomes "" on write as well, so a saved null and a missing key read back the same.
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    private void put(String key, boolean value) {
        // Booleans are stored as booleans, not strings, so the string getter cannot read them.
        prefs().edit().putBoolean(key, value).apply();
    }

    /*------------------ 登录信息 ------------------*/

    public void saveToken(String token) {
        put(Constant.Prefs.TOKEN, token);
    }

    /**
     * Returns "" when no token has been saved or after clearSignInfo.
     */
    public String getToken() {
        return get(Constant.Prefs.TOKEN);
    }

    public void saveUnifiedToken(String token) {
        put(Constant.Prefs.UNIFIED_TOKEN, token);
    }

    public void saveAccountInfo(String account) {
        put(Constant.Prefs.SIGN_ACCOUNT, account);
    }

    public String getAccountInfo() {
        return get(Constant.Prefs.SIGN_ACCOUNT);
    }

    /**
     * 登录后服务端返回的用户 ID 和手机号
     */
    public void saveSignInfo(String signId, String phoneNumber) {
        // Both keys go into one editor and one apply, so they are written together.
        prefs().edit()
                .putString(Constant.Prefs.SIGN_USER_ID, signId == null ? "" : signId)
                .putString(Constant.Prefs.SIGN_USER_PHONENUM, phoneNumber == null ? "" : phoneNumber)
                .apply();
    }

    public String getSignId() {
        return get(Constant.Prefs.SIGN_USER_ID);
    }

    public void saveSignPhoneNum(String phoneNumber) {
        put(Constant.Prefs.SIGN_USER_PHONENUM, phoneNumber);
    }

    public String getSignPhoneNum() {
        return get(Constant.Prefs.SIGN_USER_PHONENUM);
    }

    public void saveIsLogin(boolean enable) {
        put(Constant.Prefs.LOGIN_ENABLE, enable);
    }

    /**
     * 退出登录或登录过期：清掉当前用户的全部信息，只保留服务器地址和公钥
     */
    public void clearSignInfo() {
        // One editor and one apply remove every key together. Any key left off this list survives
        // a sign-out.
        prefs().edit()
                .remove(Constant.Prefs.TOKEN)
                .remove(Constant.Prefs.UNIFIED_TOKEN)
                .remove(Constant.Prefs.SIGN_ACCOUNT)
                .remove(Constant.Prefs.SIGN_USER_ID)
                .remove(Constant.Prefs.SIGN_USER_PHONENUM)
                .remove(Constant.Prefs.SIGN_USER_HEAD)
                .remove(Constant.Prefs.NICK_NAME)
                .remove(Constant.Prefs.SEX)
                .remove(Constant.Prefs.REFEREE)
                .remove(Constant.Prefs.REALNAME)
                .remove(Constant.Prefs.IDCARD)
                .remove(Constant.Prefs.IDCARDPATH)
                .remove(Constant.Prefs.IDCARDTYPE)
                .remove(Constant.Prefs.POINTS)
                .remove(Constant.Prefs.SIGNNUM)
                .remove(Constant.Prefs.IS_VIP)
                .remove(Constant.Prefs.NEWS_VIP_TYPE)
                .remove(Constant.Prefs.IS_PAY)
                .remove(Constant.Prefs.LOGIN_ENABLE)
                .apply();
    }

    /**
     * 登录信息一组保存完后调用：把前面 apply() 异步写的数据立即同步写入磁盘
     */
    public void notifyDataChange() {
        // commit() on an editor with no changes blocks the calling thread until it returns, so
        // avoid calling it on a busy thread.
        prefs().edit().commit();
    }

    /*------------------ 个人资料 ------------------*/

    public void saveHeadImg(String headImg) {
        put(Constant.Prefs.SIGN_USER_HEAD, headImg);
    }

    public String getHeadImg() {
        return get(Constant.Prefs.SIGN_USER_HEAD);
    }

    public void saveNickname(String nickname) {
        put(Constant.Prefs.NICK_NAME, nickname);
    }

    public String getNickname() {
        return get(Constant.Prefs.NICK_NAME);
    }

    /**
     * "0" 或 "1"
     */
    public void saveSex(String sex) {
        // Stored as given; the value is not checked.
        put(Constant.Prefs.SEX, sex);
    }

    public String getSex() {
        return get(Constant.Prefs.SEX);
    }

    public void saveReferrer(String referrer) {
        put(Constant.Prefs.REFEREE, referrer);
    }

    public String getReferrer() {
        return get(Constant.Prefs.REFEREE);
    }

    public void savePoints(String points) {
        // Counts such as points and the sign number are kept as strings, as the server sends them.
        put(Constant.Prefs.POINTS, points);
    }

    public void saveSignNum(String signNum) {
        put(Constant.Prefs.SIGNNUM, signNum);
    }

    /*------------------ 实名信息 ------------------*/

    public void saveRealName(String realName) {
        put(Constant.Prefs.REALNAME, realName);
    }

    public String getRealName() {
        return get(Constant.Prefs.REALNAME);
    }

    public void saveIdCard(String idCard) {
        put(Constant.Prefs.IDCARD, idCard);
    }

    public String getIdCard() {
        return get(Constant.Prefs.IDCARD);
    }

    public void saveIdCardPath(String idCardPath) {
        put(Constant.Prefs.IDCARDPATH, idCardPath);
    }

    public String getIdCardPath() {
        return get(Constant.Prefs.IDCARDPATH);
    }

    public void saveCardType(String cardType) {
        put(Constant.Prefs.IDCARDTYPE, cardType);
    }

    public String getIdCardType() {
        return get(Constant.Prefs.IDCARDTYPE);
    }

    /*------------------ 会员与支付 ------------------*/

    public void saveIsVip(boolean isVip) {
        put(Constant.Prefs.IS_VIP, isVip);
    }

    public void saveVipType(String vipType) {
        put(Constant.Prefs.NEWS_VIP_TYPE, vipType);
    }

    public void saveIsPay(boolean isPay) {
        put(Constant.Prefs.IS_PAY, isPay);
    }

    /*------------------ 其他 ------------------*/

    /**
     * 登录页填写的服务器地址，如 http://127.0.0.1:8080
     */
    public void saveIp(String ip) {
        // Not removed by clearSignInfo, so the address stays across sign-outs.
        put(Constant.Prefs.SERVER_IP, ip);
    }

    public String getIp() {
        return get(Constant.Prefs.SERVER_IP);
    }

    public String getPublickey() {
        // The key is only read here. Its value is what RSA64Utils.getEncodeInfo expects as the
        // publicKey argument.
        return get(Constant.Prefs.PUBLICKEY);
    }
}
