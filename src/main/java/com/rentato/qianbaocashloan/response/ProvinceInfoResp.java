/*
 * Response body that carries the list of opened provinces in provinceList, which is read only
 * through its getter.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.ProvinceInfo;
import com.zl.mb.domain.BaseResponse;

import java.util.List;

/**
 * 开通省份列表（URL046）
 */
public class ProvinceInfoResp extends BaseResponse {
    private List<ProvinceInfo> provinceList;

    /**
     * There is no setter, so the list holds whatever deserialization put there.
     */
    public List<ProvinceInfo> getProvinceList() {
        return provinceList;
    }
}
