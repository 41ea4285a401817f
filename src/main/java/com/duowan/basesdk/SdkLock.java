package com.duowan.basesdk;

/** The class whose monitor guards the SDK-wide singletons while they are first created. */
public final class SdkLock {
    private SdkLock() {
    }
}
