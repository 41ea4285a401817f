// Stand-in for the YY revenue SDK: a product on sale (coins).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class ProductInfo {
}
