// Stand-in for the YY revenue SDK: a user's accounts, one balance per currency type.
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

import java.util.List;

public class ToInfoResult {
    public final long uid;
    public final List<Account> accountList;

    public ToInfoResult(long uid, List<Account> accountList) {
        this.uid = uid;
        this.accountList = accountList;
    }

    /** The balance of one currency. */
    public static class Account {
        public final int currencyType;
        public final long amount;

        public Account(int currencyType, long amount) {
            this.currencyType = currencyType;
            this.amount = amount;
        }
    }
}
