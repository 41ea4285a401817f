// Stand-in for ShareSDK's error for a missing client app (cn.sharesdk.instagram.InstagramClientNotExistException).
package cn.sharesdk.instagram;

public class InstagramClientNotExistException extends RuntimeException {
    public InstagramClientNotExistException(String message) {
        super(message);
    }
}
