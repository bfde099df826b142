/*
 * Carries one contract image string on top of BaseResponse, with a plain getter and setter.
 */
package com.rentato.qianbaocashloan.response;

import com.zl.mb.domain.BaseResponse;

public class LoanContractResp extends BaseResponse {

    private String contractImage;

    public String getContractImage() {
        return contractImage;
    }

    public void setContractImage(String contractImage) {
        this.contractImage = contractImage;
    }
}
