/*
 * Holds an authorization result on top of BaseResponse: two flag strings, a name, a process code
 * and a list of AuthItemListInfo entries. Its only constructor requires the name and the list, so
 * the class has no no-argument constructor.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.AuthItemListInfo;
import com.zl.mb.domain.BaseResponse;

import java.util.List;

public class AuthItemListResp extends BaseResponse {

	private String isMobileAuth;
	private String isPersonAuth;
	private String pname; 
	private List<AuthItemListInfo> authItemList;
	private String processCode;

	public String getIsMobileAuth() {
		return isMobileAuth;
	}
	public void setIsMobileAuth(String isMobileAuth) {
		this.isMobileAuth = isMobileAuth;
	}
	public String getIsPersonAuth() {
		return isPersonAuth;
	}
	public void setIsPersonAuth(String isPersonAuth) {
		this.isPersonAuth = isPersonAuth;
	}
	public List<AuthItemListInfo> getAuthItemList() {
		return authItemList;
	}
	public void setAuthItemList(List<AuthItemListInfo> authItemList) {
		this.authItemList = authItemList;
	}

	public String getProcessCode() {
		return processCode;
	}

	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	/**
	 * Sets only the name and the item list, storing the list reference as passed. The two flags
	 * and the process code stay null until their setters run.
	 */
	public AuthItemListResp(String pname, List<AuthItemListInfo> authItemList) {
		super();
		this.pname = pname;
		this.authItemList = authItemList;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}
}
