/*
 * Callback for the Instagram login outcomes: cancel, error message, or success with token.
 */
package com.sydero.account.listener;

import com.sydero.account.entity.InstagramOAuthToken;

public interface InstagramLoginListener {

    void onCancel();

    void onError(String errorMsg);

    void onSuccess(InstagramOAuthToken oAuthToken);
}
