package com.sydero.account.entity;

/**
 * A login request: the login type (5 Facebook, 6 Google, 7 Instagram) and the id of the caller
 * that asked for it. AccountManager hands it back with each result.
 */
public class AccountLoginEntity {

    private int loginType;
    private int callerId;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getCallerId() {
        return callerId;
    }

    public void setCallerId(int callerId) {
        this.callerId = callerId;
    }

    /**
     * Same as {@link #getLoginType()}.
     */
    public int getAccountType() {
        return loginType;
    }

    /**
     * Same as {@link #setLoginType(int)}.
     */
    public void setAccountType(int accountType) {
        this.loginType = accountType;
    }

    /**
     * Same as {@link #setCallerId(int)}.
     */
    public void setOwnerId(int ownerId) {
        this.callerId = ownerId;
    }
}
