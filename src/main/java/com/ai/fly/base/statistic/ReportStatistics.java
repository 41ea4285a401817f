/*
 * Routes every event to ReportService, which is looked up from ComponentRegistry on each call
 * rather than held. reportEvent always gets the key first, and its second argument depends on the
 * overload: null for key-only calls, the event string for key-and-event calls, and the map's JSON
 * for the map overload. Context parameters on the event overloads are not read, so the overloads
 * with and without a Context send identical requests. The lifecycle and hiido page hooks are
 * empty.
 */
package com.ai.fly.base.statistic;

import android.content.Context;

import com.ai.fly.base.service.ReportService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.statistics.IStatisticsSvc;
import com.dralavo.log.Logs;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Sends every event through ReportService. All overloads share one pattern. The request runs on
 * Schedulers.io(), the result code is only logged, and failures are printed and never rethrown to
 * the caller.
 */
public class ReportStatistics implements IStatisticsSvc {

    private Context context;

    public ReportStatistics(Context context) {
        this.context = context;
    }

    /**
     * No-op: page lifecycle is not reported through this service.
     */
    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onEvent(String key) {
        // Null second argument: only the key reaches the service.
        ComponentRegistry.getComponent(ReportService.class).reportEvent(key, null)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        // With no observeOn, this runs on the io scheduler thread that emitted the
                        // result.
                        logResult(result);
                    }

                    // Helper on the anonymous consumer, reachable only through accept.
                    public void logResult(Integer result) throws Exception {
                        Logs.debug("code:::" + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors end here, so they never reach the caller of onEvent.
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) throws Exception {
                        // Guards the print so a null throwable is ignored.
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onEvent(Context context, String key) {
        // Same request as onEvent(String); the context argument plays no part.
        ComponentRegistry.getComponent(ReportService.class).reportEvent(key, null)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        logResult(result);
                    }

                    public void logResult(Integer result) throws Exception {
                        Logs.debug("code:::" + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onEvent(String key, String event) {
        // The event string is sent as the second argument, for example reportEvent("PushClick",
        // "1").
        ComponentRegistry.getComponent(ReportService.class).reportEvent(key, event)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        logResult(result);
                    }

                    public void logResult(Integer result) throws Exception {
                        Logs.debug("code:::" + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onEvent(String key, String event, HashMap<String, String> map) {
        // The second argument is the map as JSON, for example {"placement":"01"}; mapToJson
        // returns null for a null or empty map, so that case matches the key-only overloads.
        ComponentRegistry.getComponent(ReportService.class).reportEvent(key, StatisticJson.mapToJson(map))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        logResult(result);
                    }

                    public void logResult(Integer result) throws Exception {
                        Logs.debug("code:::" + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onEvent(Context context, String key, String event) {
        // Same request as onEvent(String, String); the context argument plays no part.
        ComponentRegistry.getComponent(ReportService.class).reportEvent(key, event)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        logResult(result);
                    }

                    public void logResult(Integer result) throws Exception {
                        Logs.debug("code:::" + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * No-op, like the other page hooks in this class.
     */
    @Override
    public void hiidoOnResume(int resid, String pageName) {

    }

    @Override
    public void hiidoOnPause(String pageName) {

    }
}
