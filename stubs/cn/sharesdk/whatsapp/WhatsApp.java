// Stand-in for ShareSDK's WhatsApp platform (cn.sharesdk.whatsapp.WhatsApp).
package cn.sharesdk.whatsapp;

import cn.sharesdk.framework.Platform;

public class WhatsApp extends Platform {
    public static final String NAME = "WhatsApp";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientMissing() {
        return new WhatsAppClientNotExistException("WhatsApp client is not installed");
    }
}
