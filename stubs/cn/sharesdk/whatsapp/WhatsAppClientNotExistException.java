// Stand-in for ShareSDK's error for a missing client app (cn.sharesdk.whatsapp.WhatsAppClientNotExistException).
package cn.sharesdk.whatsapp;

public class WhatsAppClientNotExistException extends RuntimeException {
    public WhatsAppClientNotExistException(String message) {
        super(message);
    }
}
