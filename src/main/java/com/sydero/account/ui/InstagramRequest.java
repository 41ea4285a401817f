/*
 * Requests an access token from a URL using a map of parameters.
 */
package com.sydero.account.ui;

import java.util.Map;

public interface InstagramRequest {

    void requestAccessToken(String url, Map<String, String> requestParams);

}
