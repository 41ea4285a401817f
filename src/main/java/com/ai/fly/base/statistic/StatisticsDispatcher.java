/*
 * Fans every IStatisticsSvc call out to a set of registered services, so callers report once
 * through a single process-wide instance obtained from getInstance. Services are added with
 * addService and kept in a concurrent map keyed by their hashCode. Each forwarding method walks
 * the map's values and makes the same call on each one. An event sent before a service is added
 * does not reach that service.
 */
package com.ai.fly.base.statistic;

import android.content.Context;

import com.dralavo.commonutil.util.statistics.IStatisticsSvc;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsDispatcher implements IStatisticsSvc {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a reference to
     * a partly constructed dispatcher.
     */
    private static volatile StatisticsDispatcher instance;

    /**
     * Keyed by service hashCode. The concurrent map lets addService run while another thread
     * iterates values() without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<Integer, IStatisticsSvc> services;

    private StatisticsDispatcher(){
        services = new ConcurrentHashMap<Integer, IStatisticsSvc>();
    }
    public static StatisticsDispatcher getInstance(){
        if(instance == null){
            synchronized (StatisticsDispatcher.class){
                if(instance == null){
                    instance = new StatisticsDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A service whose hashCode matches one already present is ignored, even if it is a different
     * object. A null service throws NullPointerException on hashCode.
     */
    public void addService(IStatisticsSvc service){
        if(services.get(service.hashCode()) == null){
            services.put(service.hashCode(), service);
        }
    }

    @Override
    public void onEvent(String eventKey) {
        if(services.size() > 0){
            // Delivery order follows the map's iteration order, not registration order. An
            // exception from one service ends the loop, so later services miss that event.
            for (IStatisticsSvc service : services.values()) {
                if(service != null) {
                    service.onEvent(eventKey);
                }
            }
        }
    }

    @Override
    public void onEvent(Context context, String eventKey) {
        if(services.size() > 0){
            for (IStatisticsSvc service : services.values()) {
                if(service != null) {
                    service.onEvent(context, eventKey);
                }
            }
        }
    }
    @Override
    public void onEvent(String eventKey, String eventValue) {
        if(services.size() > 0){
            for (IStatisticsSvc service : services.values()) {
                if(service != null) {
                    service.onEvent(eventKey, eventValue);
                }
            }
        }
    }
    @Override
    public void onEvent(Context context, String eventKey, String eventValue) {
        if(services.size() > 0){
            for (IStatisticsSvc service : services.values()) {
                if(service != null) {
                    service.onEvent(context, eventKey, eventValue);
                }
            }
        }
    }

    @Override
    public void onEvent(String eventKey, String eventValue, HashMap<String, String> extras) {
        if(services.size() > 0){
            for (IStatisticsSvc service : services.values()) {
                if(service != null) {
                    service.onEvent(eventKey, eventValue, extras);
                }
            }
        }
    }

    @Override
    public void onResume(Context context) {
        if(services.size() > 0){
            for (IStatisticsSvc service : services.values()) {
                if(service != null) {
                    service.onResume(context);
                }
            }
        }
    }

    @Override
    public void onPause(Context context) {
        if(services.size() > 0){
            for (IStatisticsSvc service : services.values()) {
                if(service != null) {
                    service.onPause(context);
                }
            }
        }
    }

    @Override
    public void hiidoOnResume(int eventId, String eventValue) {
        if(services.size() > 0){
            for (IStatisticsSvc service : services.values()) {
                if(service != null) {
                    service.hiidoOnResume(eventId, eventValue);
                }
            }
        }
    }

    @Override
    public void hiidoOnPause(String eventValue) {
        if(services.size() > 0){
            for (IStatisticsSvc service : services.values()) {
                if(service != null) {
                    service.hiidoOnPause(eventValue);
                }
            }
        }
    }
}
