/*
 * Supplies the client id, client secret and redirect URI for Instagram login.
 */
package com.sydero.account.config;

public interface IInstagramLoginConfig {


    String getClientId();

    String getClientSecret();

    String getRedirectUri();
}
