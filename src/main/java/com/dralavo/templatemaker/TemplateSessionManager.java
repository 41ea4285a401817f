/*
 * Tracks open template sessions in a synchronized map keyed by ids from an atomic counter.
 * openSession creates and opens a session when the observable is subscribed, and stores it only
 * when open succeeds. getSession looks a session up by id. closeSession removes and closes it
 * asynchronously on the io scheduler. Callers tell success from failure by the sign of the emitted
 * id.
 */
package com.dralavo.templatemaker;

import android.annotation.SuppressLint;

import com.dralavo.arch.Component;
import com.dralavo.log.TaggedLogger;
import com.dralavo.templatemaker.bean.TemplateSessionConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Component(TemplateSessionManager.class)
public class TemplateSessionManager {
    @SuppressLint("UseSparseArrays")
    private Map<Integer, TemplateSession> sessions = Collections.synchronizedMap(new HashMap<Integer, TemplateSession>());
    /**
     * incrementAndGet runs before first use, so the first id handed out is 2 and ids are always
     * positive.
     */
    private AtomicInteger sessionIdGenerator = new AtomicInteger(1);

    public io.reactivex.Observable<Integer> openSession(final TemplateSessionConfig config) {
        return io.reactivex.Observable.fromCallable(() -> createSession(config)).
                onErrorReturn(throwable -> {
                    TaggedLogger.error("TemplateSessionManager", throwable, "openSession fail");
                    // Any exception from creating or opening a session becomes the value -100
                    // instead of an error, so subscribers must treat negative values as failure.
                    return -100;
                });
    }

    private Integer createSession(TemplateSessionConfig config) throws Exception {
        int sessionId = sessionIdGenerator.incrementAndGet();
        TemplateSession tms = new TemplateSession(sessionId);
        int result = tms.open(config);
        // A negative open result is passed through as the emitted value and the session is not
        // stored; its id is used up.
        if (result < 0) {
            return result;
        } else {
            sessions.put(sessionId, tms);
            return sessionId;
        }
    }

    public TemplateSession getSession(int sessionId) {
        // Returns null for ids that were never stored or have been closed.
        return sessions.get(sessionId);
    }

    @SuppressLint("CheckResult")
    public void closeSession(final int sessionId) {
        // Fire-and-forget: the caller gets no completion signal, and the outcome is only logged.
        io.reactivex.Observable.just(sessionId).map(this::removeAndCloseSession).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).
                subscribe(aBoolean -> TaggedLogger.error("TemplateSessionManager", "closeSession " + aBoolean), throwable -> TaggedLogger.error("TemplateSessionManager", throwable));
    }

    private Boolean removeAndCloseSession(Integer integer) throws Exception {
        TemplateSession tms = sessions.remove(integer);
        if (tms != null) {
            tms.close();
        }
        // False when the id was not stored, for example when the session was already closed.
        return tms != null;
    }

}
