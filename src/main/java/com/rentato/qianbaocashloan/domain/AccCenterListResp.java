/*
 * BaseResponse subclass carrying one list of AccCenterInfo entries, stored in GJJ_PROVINCE_null
 * and reached through getAccCenterListResp and setAccCenterListResp.
 */
package com.rentato.qianbaocashloan.domain;

import com.zl.mb.domain.BaseResponse;

import java.util.List;

public class AccCenterListResp extends BaseResponse {
    private List<AccCenterInfo> GJJ_PROVINCE_null;

    public List<AccCenterInfo> getAccCenterListResp() {
        return GJJ_PROVINCE_null;
    }

    public void setAccCenterListResp(List<AccCenterInfo> GJJ_PROVINCE_null) {
        this.GJJ_PROVINCE_null = GJJ_PROVINCE_null;
    }
}
