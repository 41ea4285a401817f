package com.duowan.basesdk.capture;

import com.duowan.basesdk.launch.initialize.InitializeRegistry;
import com.duowan.basesdk.init.InitializeService;

/**
 * The longer capture time of an account: asks the process's deferred setup (which keeps the
 * capture-time-extend settings) to look again, e.g. after a login.
 */
public final class CaptureTimeHelper {
    private static final CaptureTimeHelper INSTANCE = new CaptureTimeHelper();

    private CaptureTimeHelper() {
    }

    public static CaptureTimeHelper getInstance() {
        return INSTANCE;
    }

    public void queryIfCaptureTimeExtended() {
        InitializeService service = InitializeRegistry.get();
        if (service != null) {
            service.queryIfCaptureTimeExtended();
        }
    }
}
