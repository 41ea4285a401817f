// Stand-in for the YY revenue SDK: the products on sale.
package com.yy.mobile.framework.revenuesdk.payapi.callbackresult;

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductListResult {
    private final List<ProductInfo> productInfoList;

    public ProductListResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList == null ? null : new ArrayList<>(productInfoList);
    }
}
