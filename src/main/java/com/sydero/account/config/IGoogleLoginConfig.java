/*
 * Supplies the request id token string used by Google login.
 */
package com.sydero.account.config;

public interface IGoogleLoginConfig {

    String getRequestIdToken();
}
