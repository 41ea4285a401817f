/*
 * Pairs a username with a password; the one-argument constructor uses an empty password.
 */
package com.sydero.account.entity;

public class LoginCredentials {

    /**
     * The empty-string defaults are always overwritten by a constructor, so a null argument stays
     * null.
     */
    private String username = "";
    private String password = "";

    public LoginCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public LoginCredentials(String username) {
        this(username, "");
    }

}
