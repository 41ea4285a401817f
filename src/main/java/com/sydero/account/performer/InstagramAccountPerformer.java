/*
 * Performs Instagram OAuth. login shows an authorization dialog with the configured client id,
 * secret and redirect URI. When the dialog hands back a token URL and parameters, fetchAccessToken
 * posts them as a form with OkHttp, and the JSON reply becomes an InstagramOAuthToken holding the
 * access token and user details. Each outcome is posted to the main thread before the listener is
 * called, because OkHttp callbacks run on a background thread.
 */
package com.sydero.account.performer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sydero.account.config.IInstagramLoginConfig;
import com.sydero.account.entity.InstagramOAuthToken;
import com.sydero.account.entity.InstagramUser;
import com.sydero.account.listener.InstagramLoginListener;
import com.sydero.account.ui.InstagramAuthDialog;
import com.sydero.account.ui.InstagramRequest;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramAccountPerformer {

    /**
     * Copied from the config in create without checks and passed to the dialog on every login.
     */
    private String clientId;
    private String clientSecret;
    private String redirectUri;

    private InstagramAccountPerformer() {

    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    private void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    /**
     * A null config throws; null values inside it are stored as they are.
     */
    public static InstagramAccountPerformer create(IInstagramLoginConfig config) {
        if (config == null) {
            throw new RuntimeException("IInstagramLoginConfig 不能为空 ！");
        }
        InstagramAccountPerformer instagramAccountPerformer = new InstagramAccountPerformer();
        instagramAccountPerformer.setClientId(config.getClientId());
        instagramAccountPerformer.setClientSecret(config.getClientSecret());
        instagramAccountPerformer.setRedirectUri(config.getRedirectUri());
        return instagramAccountPerformer;
    }

    public void login(Activity activity, InstagramLoginListener listener) {
        // A null or finishing activity returns without calling the listener, so no result is
        // reported for that attempt.
        if (activity == null || activity.isFinishing()) return;
        InstagramAuthDialog dialog = new InstagramAuthDialog(activity);
        // The request hook is attached before show so the dialog can hand over the token exchange;
        // the listener is captured for that later call.
        dialog.startAuth(clientId, clientSecret, redirectUri).setRequest(new InstagramRequest() {
            @Override
            public void requestAccessToken(String tokenUrl, Map<String, String> params) {
                fetchAccessToken(tokenUrl, params, listener);
            }
        }).show();
    }

    /**
     * 用授权参数请求 access token，结果在主线程回调
     */
    private void fetchAccessToken(String tokenUrl, Map<String, String> params,
                                  final InstagramLoginListener listener) {
        // Each parameter becomes one form field, in the map's iteration order.
        Set<Map.Entry<String, String>> entries = params.entrySet();
        FormBody.Builder fromBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : entries) {
            fromBuilder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(tokenUrl).post(fromBuilder.build()).build();

        // A new client with default settings is built for every token request.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient httpClient = clientBuilder.build();
        // enqueue runs asynchronously, and both callbacks run on an OkHttp worker thread, which is
        // why each result is posted to the main looper.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure is reported with the exception's toString as the error.
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.toString());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reading the body can throw IOException, which the catch below handles along
                    // with malformed JSON.
                    String content = response.body().string();
                    JSONObject jSONObject = new JSONObject(content);
                    // A missing access_token becomes an empty string, and the token is still
                    // delivered; AccountManager then reports FAIL because the access token is
                    // empty.
                    String accessToken = jSONObject.optString("access_token", "");
                    // A reply without a user object is an error even if it carries an access
                    // token; for example, a body containing only access_token yields "Instagram
                    // user is NULL".
                    JSONObject userJson = jSONObject.optJSONObject("user");
                    if (userJson != null) {
                        final InstagramOAuthToken token = new InstagramOAuthToken();
                        // Missing user fields become empty strings, which AccountManager's
                        // empty-id check then rejects.
                        String id = userJson.optString("id");
                        String username = userJson.optString("username");
                        String fullName = userJson.optString("full_name");
                        String profilePicture = userJson.optString("profile_picture");
                        token.accessToken = accessToken;
                        InstagramUser user = new InstagramUser();
                        user.id = id;
                        user.userName = username;
                        user.fullName = fullName;
                        user.profilePicUrl = profilePicture;
                        token.user = user;
                        if (listener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(token);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError("Instagram user is NULL");
                                }
                            });
                        }
                    }
                } catch (final JSONException | IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e.toString());
                            }
                        });
                    }
                }
            }
        });
    }
}
