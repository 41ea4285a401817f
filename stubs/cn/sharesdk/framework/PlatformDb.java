// Stand-in for ShareSDK's stored platform account (cn.sharesdk.framework.PlatformDb).
package cn.sharesdk.framework;

/**
 * Nothing sets these fields, so each getter returns null in this stub, unlike ShareSDK, which
 * returns the account it stored after authorization.
 */
public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }
}
