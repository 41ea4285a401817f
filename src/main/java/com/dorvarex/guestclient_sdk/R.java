package com.dorvarex.guestclient_sdk;

public final class R {
    private R() {
    }
}
