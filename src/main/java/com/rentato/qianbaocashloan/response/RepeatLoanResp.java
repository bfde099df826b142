package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.RepeatLoanInfo;
import com.zl.mb.domain.BaseResponse;

/**
 * Holds one RepeatLoanInfo. getRepeatLoanInfo returns null until it is set.
 */
public class RepeatLoanResp extends BaseResponse{
    private RepeatLoanInfo repeatLoanInfo;

    public RepeatLoanInfo getRepeatLoanInfo() {
        return repeatLoanInfo;
    }

    public void setRepeatLoanInfo(RepeatLoanInfo repeatLoanInfo) {
        this.repeatLoanInfo = repeatLoanInfo;
    }
}
