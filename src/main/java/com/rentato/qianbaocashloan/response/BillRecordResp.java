/*
 * Wraps a list of BillRecordInfo entries in effectiveLoanList on top of BaseResponse, with a
 * getter and setter that pass the same list reference through.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.BillRecordInfo;
import com.zl.mb.domain.BaseResponse;

import java.util.List;

public class BillRecordResp extends BaseResponse {
    private List<BillRecordInfo> effectiveLoanList;

    public List<BillRecordInfo> getEffectiveLoanList() {
        return effectiveLoanList;
    }

    public void setEffectiveLoanList(List<BillRecordInfo> effectiveLoanList) {
        this.effectiveLoanList = effectiveLoanList;
    }
}
