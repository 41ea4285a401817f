/*
 * A fixed-size Glide target used for preloading. When its resource arrives, it posts itself to one
 * shared main-looper handler. Handling that message later clears the target's request through the
 * RequestManager given to create. Any error from that clear is logged, not thrown.
 */
package com.bi.basesdk.image.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import tv.athena.klog.api.KLog;

/**
 * Target used for preloading; once the resource is ready its request is cleared on the main thread.
 */
public class SafetyPreloadTarget<Z> extends SimpleTarget<Z> {
    /**
     * One static handler serves every instance; a message with what 1 carries the target to clear
     * in message.obj.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper(), SafetyPreloadTarget::handleMessage);

    /**
     * Returns true only for what 1, so any other message is reported as unhandled.
     */
    private static boolean handleMessage(Message message) {
        if (message.what == 1) {
            ((SafetyPreloadTarget<?>) message.obj).clearRequest();
            return true;
        }
        return false;
    }

    private final RequestManager requestManager;

    /**
     * Width and height go to SimpleTarget as the size the resource is requested at.
     */
    public static <Z> SafetyPreloadTarget<Z> create(RequestManager requestManager, int width, int height) {
        return new SafetyPreloadTarget<>(requestManager, width, height);
    }

    private SafetyPreloadTarget(RequestManager requestManager, int width, int height) {
        super(width, height);
        this.requestManager = requestManager;
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        // The request is cleared in a later main-thread message, not inside this callback.
        handler.obtainMessage(1, this).sendToTarget();
    }

    /**
     * Called from handleMessage on the main looper; any Throwable from clear is caught and logged,
     * so message handling carries on.
     */
    void clearRequest() {
        try {
            requestManager.clear(this);
        } catch (Throwable e) {
            KLog.error("SafetyPreloadTarget", "Clear Failed!", e, new Object[0]);
        }
    }
}
