/*
 * Holds three product parameter lists, one per product code, and returns one of them through
 * getProductType. The choice compares fixed string literals rather than any field, so
 * getProductType always returns the PRODUCT_O20170508100099 list. That result is null if its
 * setter was never called.
 */
package com.rentato.qianbaocashloan.response;

import android.text.TextUtils;

import com.rentato.qianbaocashloan.domain.UpdateParamInfo;
import com.zl.mb.domain.BaseResponse;

import java.util.List;

public class ProductTypeResponse extends BaseResponse {

    private List<UpdateParamInfo> PRODUCT_O20160901100000;

    private List<UpdateParamInfo> PRODUCT_O20170508100099;

    private List<UpdateParamInfo> PRODUCT_O20170302100044;


    /**
     * Trace: the first test compares two different literals and is false. The second compares
     * O20170508100099 with itself and is true, so the second list is returned and the later
     * branches are never reached.
     */
    public List<UpdateParamInfo> getProductType() {
      return   TextUtils.equals( "O20170508100099","O20160901100000") ? PRODUCT_O20160901100000:
              TextUtils.equals( "O20170508100099","O20170508100099") ?PRODUCT_O20170508100099:
              TextUtils.equals( "O20170508100099","O20170302100044") ?PRODUCT_O20170302100044:
              PRODUCT_O20160901100000;
    }

    public void setPRODUCT_O20160901100000(List<UpdateParamInfo> PRODUCT_O20160901100000) {
        this.PRODUCT_O20160901100000 = PRODUCT_O20160901100000;
    }

    public void setPRODUCT_O20170508100099(List<UpdateParamInfo> PRODUCT_O20170508100099) {
        this.PRODUCT_O20170508100099 = PRODUCT_O20170508100099;
    }

    public void setPRODUCT_O20170302100044(List<UpdateParamInfo> PRODUCT_O20170302100044) {
        this.PRODUCT_O20170302100044 = PRODUCT_O20170302100044;
    }

}
