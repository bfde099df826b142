/*
 * Wraps one UploadInfo object in uploadFile on top of BaseResponse, with a plain getter and
 * setter.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.UploadInfo;
import com.zl.mb.domain.BaseResponse;

public class UploadFileResp extends BaseResponse {
	private UploadInfo uploadFile;

	public UploadInfo getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(UploadInfo uploadFile) {
		this.uploadFile = uploadFile;
	}
}
