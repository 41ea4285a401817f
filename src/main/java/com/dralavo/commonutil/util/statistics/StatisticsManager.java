/*
 * Fans statistics calls out to any number of registered IStatisticsSvc implementations behind one
 * process-wide object. Services are kept in a concurrent map keyed by a string, usually a class
 * name, and every IStatisticsSvc method is forwarded unchanged to each stored service in the map's
 * iteration order, which is unspecified. Services must be registered before events are sent;
 * events sent while the map is empty go nowhere.
 */
package com.dralavo.commonutil.util.statistics;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计分析服务，使用IStatisticsSvc的多实例封装，可用于同时使用多个统计分析服务
 */
public class StatisticsManager implements IStatisticsSvc {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile StatisticsManager instance;

    private StatisticsManager() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keys are IStatisticsSvc class names when registered through registerServiceByClass, which is
     * the form getService looks up.
     */
    private ConcurrentHashMap<String, IStatisticsSvc> services = new ConcurrentHashMap<String, IStatisticsSvc>();

    public void registerService(String key, IStatisticsSvc service) {
        // A null key is ignored, and a key that is already present keeps its first service, so
        // registering again does not replace it.
        if (key != null && services.get(key) == null) {
            services.put(key, service);
        }
    }

    public void registerServiceByClass(Class<? extends IStatisticsSvc> claz, IStatisticsSvc service) {
        registerService(claz.getName(), service);
    }

    /**
     * Returns null when no service was registered under the class's name.
     */
    public synchronized IStatisticsSvc getService(Class<? extends IStatisticsSvc> claz) {
        return services.get(claz.getName());
    }

    @Override
    public void onEvent(String eventID) {
        // Forwards the call to every registered service; the same pattern is repeated for each of
        // the interface's methods below.
        if (services.size() > 0) {
            for (IStatisticsSvc service : services.values()) {
                if (service != null) {
                    service.onEvent(eventID);
                }
            }
        }
    }

    @Override
    public void onEvent(Context context, String eventID) {
        if (services.size() > 0) {
            for (IStatisticsSvc service : services.values()) {
                if (service != null) {
                    service.onEvent(context, eventID);
                }
            }
        }
    }

    @Override
    public void onEvent(String eventID, String label) {
        if (services.size() > 0) {
            for (IStatisticsSvc service : services.values()) {
                if (service != null) {
                    service.onEvent(eventID, label);
                }
            }
        }
    }

    @Override
    public void onEvent(Context context, String eventID, String label) {
        if (services.size() > 0) {
            for (IStatisticsSvc service : services.values()) {
                if (service != null) {
                    service.onEvent(context, eventID, label);
                }
            }
        }
    }

    @Override
    public void onEvent(String eventID, String label, HashMap<String, String> valueMap) {
        if (services.size() > 0) {
            for (IStatisticsSvc service : services.values()) {
                if (service != null) {
                    service.onEvent(eventID, label, valueMap);
                }
            }
        }
    }

    @Override
    public void onResume(Context context) {
        if (services.size() > 0) {
            for (IStatisticsSvc service : services.values()) {
                if (service != null) {
                    service.onResume(context);
                }
            }
        }
    }

    @Override
    public void onPause(Context context) {
        if (services.size() > 0) {
            for (IStatisticsSvc service : services.values()) {
                if (service != null) {
                    service.onPause(context);
                }
            }
        }
    }

    @Override
    public void hiidoOnResume(int eventId, String key) {
        if (services.size() > 0) {
            for (IStatisticsSvc service : services.values()) {
                if (service != null) {
                    service.hiidoOnResume(eventId, key);
                }
            }
        }
    }

    @Override
    public void hiidoOnPause(String eventId) {
        if (services.size() > 0) {
            for (IStatisticsSvc service : services.values()) {
                if (service != null) {
                    service.hiidoOnPause(eventId);
                }
            }
        }
    }

}
