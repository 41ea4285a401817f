// Stand-in for the YY social platform SDK (third-party sign-in): a signed-in platform user.
package com.yy.socialplatform.data;

public class AuthResult {
    public final AuthInfo authInfo;

    public AuthResult(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static class AuthInfo {
        public final String userId;
        public final String token;

        public AuthInfo(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
