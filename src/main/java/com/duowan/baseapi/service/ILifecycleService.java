package com.duowan.baseapi.service;

import android.content.Context;

/**
 * A service that the service manager starts and stops.
 */
public interface ILifecycleService {
    void start(Context context);

    void stop();
}
