/*
 * Carries one package-private image number string on top of BaseResponse.
 */
package com.rentato.qianbaocashloan.response;

import com.zl.mb.domain.BaseResponse;

public class ImageNoResp extends BaseResponse{

	String imageNo;
	
	public String getImageNo() {
		return imageNo;
	}

	public void setImageNo(String imageNo) {
		this.imageNo = imageNo;
	}
 
	
}
