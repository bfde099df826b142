package com.rentato.qianbaocashloan.response;

import com.zl.mb.domain.BaseResponse;

/**
 * 登录结果（URL001），只读 resultCode/resultMessage
 */
public class LoginResp extends BaseResponse {
}
