/*
 * Abstract exposure service built on IStatefulService, so it inherits the 0/1/2 status and
 * ensureService. Subclasses report whether exposing is enabled, answer requests with an Observable
 * of ExposeEvent, and give the last success time in milliseconds.
 */
package com.duowan.baseapi.service.expose;

import com.duowan.baseapi.service.IStatefulService;

import io.reactivex.Observable;

public abstract class IExposeService extends IStatefulService {

    public abstract boolean isExposeEnabled();

    public abstract Observable<ExposeEvent> requestExpose(
            String provider,
            long resourceId,
            boolean isForcible,
            int flowPosition,
            String extra,
            String exposeContext
    );

    /**
     * 单位毫秒
     *
     * @return 最后一次曝光成功时间
     */
    public abstract long getLastExposeTime();

    public abstract boolean isExposable(String type, long resourceId, boolean isForcible);
}
