/*
 * Lifecycle service contract for locally stored videos: it looks up or deletes one by resource id,
 * updates its snapshot URL, and exposes one from an ExposeEvent with a boolean result.
 */
package com.duowan.baseapi.service.localvideo;

import com.duowan.baseapi.service.ILifecycleService;
import com.duowan.baseapi.service.expose.ExposeEvent;

public interface ILocalVideoService extends ILifecycleService {

    class LocalVideoInfo {

        public int resourceId;
        public String resUrl;
        public String snapshotUrl;
        public int videoType;

    }

    LocalVideoInfo getLocalVideo(long resourceId);

    void deleteLocalVideo(long resourceId);

    boolean exposeVideo(ExposeEvent exposeEvent);

    void updateSnapshotUrl(long resId, String snapshotUrl);
}
