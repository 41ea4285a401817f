package com.sydero.account.entity;

/**
 * An Instagram access token and the user it belongs to.
 */
public class InstagramOAuthToken {
    public String accessToken;
    public InstagramUser user;
}
