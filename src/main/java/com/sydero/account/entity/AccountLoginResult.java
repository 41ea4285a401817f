/*
 * Carries the outcome of one login attempt as a mutable bag of fields, filled through setters. It
 * holds user identity fields, an access token, a login type, optional credentials and token
 * objects, and status text. Until a setter runs, resultCode is SUCCESS, message and detail are
 * empty strings, loginType is 0 and the other fields are null. Nickname, phone and credentials can
 * be set but have no getters here.
 */
package com.sydero.account.entity;

public class AccountLoginResult {

    /**
     * result code of the login process
     */
    public enum ResultCode {
        /**
         * login process run success
         */
        SUCCESS,  CANCEL, /**
         * login process run failed
         */
        FAIL

    }

    /**
     * Null until setUserId runs.
     */
    private String userId;
    private String accessToken;

    private String email;
    private String nickname;
    private String phone;
    /**
     * the login type
     */
    private int loginType;
    /**
     * Only settable; no getter in this class returns it.
     */
    private LoginCredentials credentials;
    /**
     * Separate from accessToken; each is set on its own and neither is derived from the other.
     */
    private LoginToken loginToken;
    /**
     * the message of the login status
     */
    private String message = "";

    /**
     * the result code of the login
     */
    private ResultCode resultCode = ResultCode.SUCCESS;

    /**
     * the detail result
     */
    private String detail = "";

    /**
     * A plain int with no validation; its meaning is decided by the callers that set it.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getEmail() {
        return email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Because the default is SUCCESS, a result never given a code still reads as success.
     */
    public ResultCode getResultCode() {
        return resultCode;
    }

    /**
     * Accepts null, which replaces the SUCCESS default.
     */
    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Overwrites the empty-string default, and null is stored as given.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCredentials(LoginCredentials credentials) {
        this.credentials = credentials;
    }

    public LoginToken getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(LoginToken loginToken) {
        this.loginToken = loginToken;
    }
}
