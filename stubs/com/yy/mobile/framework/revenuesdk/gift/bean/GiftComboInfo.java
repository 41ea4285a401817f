// Stand-in for the YY revenue SDK: the combo count of a gift sent several times in a row.
package com.yy.mobile.framework.revenuesdk.gift.bean;

public class GiftComboInfo {
    public long comboHits;
}
