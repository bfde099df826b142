/*
 * Wraps one MsgInfoList object in the result field on top of BaseResponse.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.MsgInfoList;
import com.zl.mb.domain.BaseResponse;

public class MsgResp extends BaseResponse {
    private MsgInfoList result;

    public MsgInfoList getResult() {
        return result;
    }

    public void setResult(MsgInfoList result) {
        this.result = result;
    }
}
