/*
 * Lets a caller follow a share or authorisation; every hook has an empty body, so a subclass
 * overrides only the events it needs.
 */
package com.duowan.baseapi.service.share.wrapper;

import java.util.HashMap;

/**
 * What became of a share or a platform authorisation.
 */
public abstract class ShareCallback {
    public void onStart(PlatformDef platform) {
    }

    public void onSuccess(PlatformData platformData, HashMap<String, Object> extInfo) {
    }

    public void onComplete(PlatformData platformData, HashMap<String, Object> extInfo) {
    }

    public void onError(PlatformDef platform, Throwable throwable) {
    }

    public void onCancel(PlatformDef platform) {
    }
}
