/*
 * Wraps a list of BankCardInfo accounts on top of BaseResponse and implements Serializable with
 * version ID 1.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.BankCardInfo;
import com.zl.mb.domain.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BankCardResp extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private, so classes in this package can reach it without the getter. The list
	 * reference is stored and returned as is.
	 */
	List<BankCardInfo> accountList;

	public List<BankCardInfo> getAccountList() {
		return accountList;
	}

	public void setAccountList(List<BankCardInfo> accountList) {
		this.accountList = accountList;
	}
	
}
