/*
 * API result bean that adds a phone number, a numeric user ID and a vcode string to the ApiResult
 * fields, read and written through plain getters and setters.
 */
package com.priroren.bee.ui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class VerificationCode extends ApiResult {
	private String phoneNumber;
	private int signUserId;
	private String vcode;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getSignUserId() {
		return signUserId;
	}

	public void setSignUserId(int signUserId) {
		this.signUserId = signUserId;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

}
