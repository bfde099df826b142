/*
 * Wraps one MobileResetPwdInfo object on top of BaseResponse, with a getter and setter that store
 * and return the same reference.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.MobileResetPwdInfo;
import com.zl.mb.domain.BaseResponse;

public class OperatorResetPwdResp extends BaseResponse {

    private MobileResetPwdInfo mobileResetPwd;

    public MobileResetPwdInfo getMobileResetPwd() {
        return mobileResetPwd;
    }

    public void setMobileResetPwd(MobileResetPwdInfo mobileResetPwd) {
        this.mobileResetPwd = mobileResetPwd;
    }
}
