/*
 * Carries a BankCardInfo account result and a check result string on top of BaseResponse, each
 * with a plain getter and setter.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.BankCardInfo;
import com.zl.mb.domain.BaseResponse;

public class ForgetTraderPWDResp extends BaseResponse {
	
	/**
	 * Same BankCardInfo type that BankCardResp holds in its account list.
	 */
	private BankCardInfo accountResult;
	private String chackResult;
	
	public BankCardInfo getAccountResult() {
		return accountResult;
	}
	public void setAccountResult(BankCardInfo accountResult) {
		this.accountResult = accountResult;
	}
	public String getChackResult() {
		return chackResult;
	}
	public void setChackResult(String chackResult) {
		this.chackResult = chackResult;
	}
	

}
