/*
 * Holds optional fields for several user-account requests, such as changing the password, phone
 * number, nickname, sex or icon, redeeming a cdkey, paging, and uploading files. Each caller fills
 * only what its request uses and leaves the rest null or 0.
 */
package com.priroren.bee.newui.body;

import java.util.List;

import okhttp3.MultipartBody;

public class NewUserdataParams {
    private String oldPwd;//修改密码时旧密码
    private String newPwd;//修改密码时新密码
    private String cdkey;
    private String phoneNumber;
    private String icon;
    private String vfcode;
    private String sex;
    private String newphone;
    private String nickname; //修改用户名时
    /**
     * An int, so an unset page number reads as 0, not null.
     */
    private int pageNumber;
    private String fileType;
    private List<Long> baoLiaoIds;
    /**
     * Package-private, unlike the other fields. Each OkHttp MultipartBody.Part is one section of a
     * multipart body, holding its headers and content.
     */
    List<MultipartBody.Part> parts;//存储文件二进制
    private String refereePhone;


    public String getRefereePhone() {
        return refereePhone;
    }

    public void setRefereePhone(String refereePhone) {
        this.refereePhone = refereePhone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCdkey() {
        return cdkey;
    }

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getNewphone() {
        return newphone;
    }

    public void setNewphone(String newphone) {
        this.newphone = newphone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVfcode() {
        return vfcode;
    }

    public void setVfcode(String vfcode) {
        this.vfcode = vfcode;
    }

    /**
     * The accessors use the singular name but read and write the whole baoLiaoIds list, storing
     * the reference they are given.
     */
    public List<Long> getBaoLiaoId() {
        return baoLiaoIds;
    }

    public void setBaoLiaoId(List<Long> baoLiaoIds) {
        this.baoLiaoIds = baoLiaoIds;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public List<MultipartBody.Part> getParts() {
        return parts;
    }

    public void setParts(List<MultipartBody.Part> parts) {
        this.parts = parts;
    }
}
