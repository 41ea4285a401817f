/*
 * Wraps one token string, fixed at construction and read through getToken.
 */
package com.sydero.account.entity;

public class LoginToken {

    private String token;

    public LoginToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
