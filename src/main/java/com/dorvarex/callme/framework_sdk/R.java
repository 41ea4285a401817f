package com.dorvarex.callme.framework_sdk;

public final class R {
    private R() {}
}
