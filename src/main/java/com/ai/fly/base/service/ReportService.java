/*
 * Contract for reporting events and video activity (push status, shares, downloads, plays and
 * browsed video ids), where each call returns an Observable of Integer.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.wup.VF.PushEvent;

import io.reactivex.Observable;

import java.util.List;

public interface ReportService {
    /**
     * 上报事件信息
     *
     * @param eventName 事件名
     * @param eventData 事件内容
     */
    Observable<Integer> reportEvent(String eventName, String eventData);

    Observable<Integer> reportPushStatus(long pushId, int type, PushEvent pushEvent);

    Observable<Integer> reportVideoShare(long videoId, String shareChannel, String pushId, String exTag);

    Observable<Integer> reportVideoDownload(long videoId, String videoUrl, String originVideoUrl);

    Observable<Integer> reportVideoPlay(int playType, long videoId, String sharePkgName, String exTag);

    /**
     * Takes a whole batch of browsed video ids in one call.
     */
    Observable<Integer> reportVideoBrowse(List<Long> videoIds);
}
