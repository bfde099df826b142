/*
 * Holds a single AdInfo object in positionInfo, in addition to the common fields of BaseResponse,
 * with a plain getter and setter.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.AdInfo;
import com.zl.mb.domain.BaseResponse;

public class AdInfoResp extends BaseResponse {
    private AdInfo positionInfo;

    public AdInfo getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(AdInfo positionInfo) {
        this.positionInfo = positionInfo;
    }
}
