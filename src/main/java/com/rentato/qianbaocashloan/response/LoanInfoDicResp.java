/*
 * Holds two independent lists on top of BaseResponse: LoanInfoDic entries in productList and
 * LoanParameterInfoDic entries in parameterList.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.LoanInfoDic;
import com.rentato.qianbaocashloan.domain.LoanParameterInfoDic;
import com.zl.mb.domain.BaseResponse;

import java.util.List;

public class LoanInfoDicResp extends BaseResponse {

    private List<LoanInfoDic> productList;

    /**
     * No code here links this list to productList. The two lists are set and read separately, and
     * either may be null while the other is filled.
     */
    private List<LoanParameterInfoDic> parameterList;

    public List<LoanInfoDic> getProductList() {
        return productList;
    }

    public void setProductList(List<LoanInfoDic> productList) {
        this.productList = productList;
    }

    public List<LoanParameterInfoDic> getParameterList() {
        return parameterList;
    }

    public void setParameterList(List<LoanParameterInfoDic> parameterList) {
        this.parameterList = parameterList;
    }
}
