package com.sydero.account.ui;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The steps of Instagram's OAuth code flow: the authorize page the dialog opens, the code read
 * from the redirect, and the token request the code is handed on with.
 */
class InstagramAuthFlow {

    private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/";
    private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";

    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;
    private InstagramRequest request;

    InstagramAuthFlow(String clientId, String clientSecret, String redirectUri) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
    }

    void setRequest(InstagramRequest request) {
        this.request = request;
    }

    String getAuthUrl() {
        return Uri.parse(AUTH_URL).buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .build().toString();
    }

    /**
     * The code of a redirect to redirectUri, or null for any other page.
     */
    String getCodeFromUrl(String url) throws MalformedURLException {
        new URL(url);
        if (redirectUri == null || !url.startsWith(redirectUri)) {
            return null;
        }
        return Uri.parse(url).getQueryParameter("code");
    }

    void handleCode(String code) {
        if (request == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("grant_type", "authorization_code");
        params.put("redirect_uri", redirectUri);
        params.put("code", code);
        request.requestAccessToken(TOKEN_URL, params);
    }
}
