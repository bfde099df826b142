/*
 * Reply listing the supported banks as BankInfo items. bankList has no initial value, so it is
 * null unless it gets filled.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.BankInfo;
import com.zl.mb.domain.BaseResponse;

import java.util.List;

/**
 * 支持的银行列表（URL018）
 */
public class BankListResp extends BaseResponse {
    private List<BankInfo> bankList;

    public List<BankInfo> getBankList() {
        return bankList;
    }
}
