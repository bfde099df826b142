/*
 * Carries one authentication URL string on top of BaseResponse, stored and returned unchanged by
 * its getter and setter.
 */
package com.rentato.qianbaocashloan.response;

import com.zl.mb.domain.BaseResponse;

public class ZmxyAuthUrlResp extends BaseResponse {

	private String zmxyAuthenticateUrl;

	public String getZmxyAuthenticateUrl() {
		return zmxyAuthenticateUrl;
	}

	public void setZmxyAuthenticateUrl(String zmxyAuthenticateUrl) {
		this.zmxyAuthenticateUrl = zmxyAuthenticateUrl;
	}
}
