/*
 * Carries two string flags on top of BaseResponse: a business password status and a mobile code
 * send flag. The class implements Serializable with a fixed version ID of 1.
 */
package com.rentato.qianbaocashloan.response;

import com.zl.mb.domain.BaseResponse;

import java.io.Serializable;

public class BankCardResultResp extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both flags are kept as the raw strings set on them; nothing here parses or checks their
	 * values.
	 */
	private String businessPwdStatus;
	private String mobileCodeSendFlag;
	
	public String getBusinessPwdStatus() {
		return businessPwdStatus;
	}
	public void setBusinessPwdStatus(String businessPwdStatus) {
		this.businessPwdStatus = businessPwdStatus;
	}
	public String getMobileCodeSendFlag() {
		return mobileCodeSendFlag;
	}
	public void setMobileCodeSendFlag(String mobileCodeSendFlag) {
		this.mobileCodeSendFlag = mobileCodeSendFlag;
	}
	
}
