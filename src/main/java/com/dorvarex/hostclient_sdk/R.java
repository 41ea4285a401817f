package com.dorvarex.hostclient_sdk;

public final class R {
    private R() {
    }
}
