// Stand-in for the YY revenue SDK: a gift that can be sent (its id, name, art, prices and whether it is offered).
package com.yy.mobile.framework.revenuesdk.gift.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftInfo {
    public int propsId;
    public int type;
    public String name;
    /** Art and animation of the gift: "staticIcon", "svga". */
    public JSONObject desc = new JSONObject();
    public String urlPrefix = "";
    public String staticIcon = "";
    public boolean usable;
    public boolean visible;
    public String expand;
    public String description = "";
    public List<GiftPricing> pricingList = new ArrayList<>();

    /** One price of a gift. */
    public static class GiftPricing {
        public long currencyAmount;
        public int currencyType;
        /** -1: no user may buy the gift at this price. */
        public int userTypeLimit;
    }
}
