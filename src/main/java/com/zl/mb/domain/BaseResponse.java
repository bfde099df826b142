/*
 * Holds the result code and message shared by replies; only getters are public, so callers can
 * only read them.
 */
package com.zl.mb.domain;

import java.io.Serializable;

/**
 * 所有接口应答的公共部分：resultCode ("00000000" 成功) 和 resultMessage
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String resultCode;
	private String resultMessage;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}
}
