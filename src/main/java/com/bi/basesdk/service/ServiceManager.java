/*
 * Keeps a process-wide registry of IService implementations keyed by their interface class, and
 * starts and stops them in registration order. getService returns a registered instance or, for
 * interfaces listed in the static classNames table, loads the implementation by reflection. It
 * then registers that implementation through register2, starts it with the application context and
 * returns it. Reflection failures are printed and give null, as does any interface without a table
 * entry.
 */
package com.bi.basesdk.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bi.baseapi.service.IService;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: service manager
 */
public class ServiceManager implements IService {

    /**
     * Gives the order for start and stop. register2 appends on every call, so registering one
     * class twice makes start and stop reach its current instance twice.
     */
    private List<Class<? extends IService>> registeredClasses = new ArrayList<>();
    private Map<Class<? extends IService>, IService> services = new HashMap<>();
    /**
     * Maps each interface to its implementation class name; only interfaces listed here can be
     * created on demand.
     */
    private static final Map<Class<? extends IService>, String> classNames = new HashMap<>();

    private static ServiceManager instance;

    static {
        classNames.put(IExposeService.class, "com.bi.minivideo.expose.ExposeServiceImpl");
        classNames.put(IObjectBoxService.class, "com.bi.minivideo.objectbox.ObjectBoxServiceImpl");
    }

    private static <T extends IService> void createService(Class<T> serviceClass, String className) {
        if (serviceClass == null || TextUtils.isEmpty(className)) {
            return;
        }
        try {
            Class<?> clazz = Class.forName(className);
            ServiceManager.getInstance().register2(serviceClass, serviceClass.cast(clazz.newInstance()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * The inner null check, made under the class lock, stops two racing first callers from both
     * constructing an instance.
     */
    public final static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void start(@NonNull Context context) {
        // Every listed class has a map entry, because register2 writes the list and the map
        // together.
        for (Class<? extends IService> clazz : registeredClasses) {
            IService service = services.get(clazz);
            service.start(context);
        }
    }

    @Override
    public synchronized void stop() {
        for (Class<? extends IService> clazz : registeredClasses) {
            IService service = services.get(clazz);
            service.stop();
        }
    }

    public synchronized <T extends IService> void register2(Class<T> serviceClass
            , T service) {
        Log.d("ServiceManager", "register():" + service);
        registeredClasses.add(serviceClass);
        services.put(serviceClass, service);
    }

    private <T extends IService> IService loadService(Class<T> serviceClass) {
        String className = classNames.get(serviceClass);
        if (FP.empty(className)) {
            return null;
        }
        createService(serviceClass,className);

        // createService registers only on success, so rereading the map shows whether creation
        // worked.
        IService service = services.get(serviceClass);

        if (service == null) {
            return null;
        }
        // The loaded service is also in registeredClasses, so a later start call starts it again.
        service.start(BasicConfig.getInstance().getAppContext());
        return service;
    }

    /**
     * loadService runs under this lock. The nested register2 call reenters the same monitor on the
     * same instance instead of blocking.
     */
    public synchronized <T extends IService> T getService(Class<T> serviceClass) {
        Log.d("ServiceManager", "obtains():" + serviceClass);
        IService service = services.get(serviceClass);
        if (service == null) {
            return (T) loadService(serviceClass);
        }
        return (T) service;
    }
}
