/*
 * Implements ILocalVideoService on top of DraftManager drafts and CameraStatistic reporting.
 * getLocalVideo fills a LocalVideoInfo from a draft's expose target, while deleteLocalVideo and
 * updateSnapshotUrl only send statistics events. start and stop do nothing.
 */
package com.duowan.minivideo.share;

import android.content.Context;
import android.support.annotation.NonNull;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.localvideo.ILocalVideoService;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.bi.minivideo.opt.LocalVideo;

import java.util.HashMap;

public class LocalVideoServiceImpl implements ILocalVideoService {

    private DraftManager draftStore = new DraftManager();

    @Override
    public void start(@NonNull Context context) {

    }

    @Override
    public void stop() {

    }

    @Override
    public LocalVideoInfo getLocalVideo(long videoId) {
        LocalVideoInfo localVideoInfo = new LocalVideoInfo();
        LocalVideo local = draftStore.findLocalVideo(videoId);
        if (local == null) {
            return localVideoInfo;
        }
        localVideoInfo.resUrl = local.expose.getTarget().upResUrl;
        localVideoInfo.snapshotUrl = local.expose.getTarget().upSnapshotUrl;
        localVideoInfo.resourceId = local.expose.getTarget().miniAppCoverRotateAngle;


        return localVideoInfo;
    }

    @Override
    public void deleteLocalVideo(long videoId) {
        LocalVideo localVideo = draftStore.findLocalVideo(videoId);
        if (localVideo == null) {
            return;
        }
        // Edit flag "2" when the draft's edit target has source 1; "1" otherwise, including when
        // there is no edit target.
        String isEdit = localVideo.edit != null && localVideo.edit.getTarget() != null && localVideo.edit.getTarget().source == 1 ? "2" : "1";
        String duration = String.valueOf(localVideo.expose.getTarget().duration);
        CameraStatistic.reportDeleteVideo(isEdit, duration);
    }

    @Override
    public void updateSnapshotUrl(long videoId, String snapshotUrl) {
        // Report parameters are kept per video id; a missing map or a missing key falls back to
        // -1.
        HashMap<String, Integer> map = CameraStatistic.videoReportParams.get(videoId);
        int fromPage = -1;
        int produceType = -1;
        if (map != null) {
            fromPage = map.get("fromPage") != null ? map.get("fromPage") : -1;
            produceType = map.get("produceType") != null ? map.get("produceType") : -1;
        }
        // The value is compared with PlatformDef names: QQ reports 1, Wechat 2, WechatMoments 3,
        // QZone 4 and SinaWeibo 5. Any other value reports nothing.
        if (snapshotUrl.equals(PlatformDef.QQ.name()))
            CameraStatistic.reportShare(1, 1, fromPage, produceType);
        else if (snapshotUrl.equals(PlatformDef.Wechat.name()))
            CameraStatistic.reportShare(2, 1, fromPage, produceType);
        else if (snapshotUrl.equals(PlatformDef.WechatMoments.name()))
            CameraStatistic.reportShare(3, 1, fromPage, produceType);
        else if (snapshotUrl.equals(PlatformDef.QZone.name()))
            CameraStatistic.reportShare(4, 1, fromPage, produceType);
        else if (snapshotUrl.equals(PlatformDef.SinaWeibo.name()))
            CameraStatistic.reportShare(5, 1, fromPage, produceType);

    }

    @Override
    public boolean exposeVideo(ExposeEvent event) {
        // Stage 64 always returns true, stage 50 returns true only with event 37, and everything
        // else returns false.
        if (event.stage == 64) {
            return true;
        }

        if (event.stage == 50 && event.event == 37) {
            return true;
        }

        return false;
    }

}
