package com.sydero.account.entity;

/**
 * The Instagram user returned with an access token.
 */
public class InstagramUser {
    public String id;
    public String userName;
    public String fullName;
    public String profilePicUrl;
}
