/*
 * Keeps one instance per service interface and creates implementations by reflection from a fixed
 * table of class names. Class initialization eagerly registers the SDK service. Other services are
 * created on their first getService call, which loads, registers and starts them. start and stop
 * walk registeredClasses to forward lifecycle calls. The public methods synchronize on the
 * singleton, and register, called from inside getService, re-enters that same monitor.
 */
package com.duowan.basesdk.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.baseapi.service.ILifecycleService;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.baseapi.service.localvideo.ILocalVideoService;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.service.navigation.INavigationService;
import com.duowan.baseapi.service.objectbox.IObjectBoxService;
import com.duowan.baseapi.service.protocol.IProtocolService;
import com.duowan.baseapi.service.sdk.ISDKService;
import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.splash.ISplashService;
import com.duowan.baseapi.service.user.IUserService;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务组件管理器
 * <p>
 * 实现中心化的管理,统一维护服务<br>
 */
public class ServiceManager implements ILifecycleService {
    private static ServiceManager instance;
    /**
     * Maps each service interface to the fully qualified name of its implementation. createService
     * reads it only when no instance is registered yet.
     */
    private final static Map<Class<? extends ILifecycleService>, String> serviceClassNames;

    static {
        serviceClassNames = new HashMap<>();
        // Runs during class initialization, so the SDK service is registered before any outside
        // getInstance or getService call returns.
        loadService(ISDKService.class, "com.duowan.basesdk.service.SDKServiceImpl");

        serviceClassNames.put(ISDKService.class, "com.duowan.basesdk.service.SDKServiceImpl");
        serviceClassNames.put(ILoginService.class, "com.duowan.minivideo.login.LoginServiceImpl");
        serviceClassNames.put(IExposeService.class, "com.duowan.minivideo.expose.ExposeServiceImpl");
        serviceClassNames.put(IShareService.class, "com.duowan.share.ShareServiceImpl");
        serviceClassNames.put(IObjectBoxService.class, "com.duowan.minivideo.objectbox.ObjectBoxServiceImpl");
        serviceClassNames.put(IUserService.class, "com.duowan.minivideo.userinfo.service.UserServiceImpl");
        serviceClassNames.put(INavigationService.class, "com.duowan.minivideo.navigation.NavigationServiceImpl");
        serviceClassNames.put(ILocalVideoService.class, "com.duowan.minivideo.share.LocalVideoServiceImpl");
        serviceClassNames.put(ISplashService.class, "com.duowan.minivideo.splash.SplashService");
        serviceClassNames.put(IProtocolService.class, "com.duowan.yyprotocol.YYProtocolService");
    }

    /**
     * Registration order. start and stop iterate it, so services start and stop in the order they
     * were registered.
     */
    private List<Class<? extends ILifecycleService>> registeredClasses = new ArrayList<>();

    /**
     * Instantiates the named class through its no-argument constructor and registers it under
     * serviceClass. The four caught failure types are only printed and leave nothing registered,
     * which createService sees as a null lookup.
     */
    private static <T extends ILifecycleService> void loadService(Class<T> serviceClass, String serviceClassName) {
        if (serviceClass == null || TextUtils.isEmpty(serviceClassName)) {
            return;
        }

        try {
            Class<?> clazz = Class.forName(serviceClassName);
            getInstance().register(serviceClass, serviceClass.cast(clazz.newInstance()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private Map<Class<? extends ILifecycleService>, ILifecycleService> serviceInstances = new HashMap<>();

    /**
     * Builds the single manager on first use. The second null check inside the lock keeps two
     * racing threads from both constructing one.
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

    public static ServiceManager instance() {
        return getInstance();
    }

    public static ServiceManager rx() {
        return getInstance();
    }

    @Override
    synchronized public void start(@NonNull Context context) {
        for (Class<? extends ILifecycleService> serviceType : registeredClasses) {
            ILifecycleService service = serviceInstances.get(serviceType);
            service.start(context);
        }
    }

    @Override
    synchronized public void stop() {
        for (Class<? extends ILifecycleService> serviceType : registeredClasses) {
            ILifecycleService service = serviceInstances.get(serviceType);
            service.stop();
        }
    }

    /**
     * Both structures are updated together, so every class in registeredClasses has an instance
     * for start and stop to read.
     */
    synchronized public <T extends ILifecycleService> void register(Class<T> serviceClass, T service) {
        Log.d("ServiceManager", "register():" + service);
        registeredClasses.add(serviceClass);
        serviceInstances.put(serviceClass, service);
    }

    /**
     * Returns null when the interface has no table entry or reflection failed. Otherwise it starts
     * the new instance with the context from BasicConfig before returning it.
     */
    private <T extends ILifecycleService> ILifecycleService createService(Class<T> serviceClass) {
        String serviceClassName = serviceClassNames.get(serviceClass);
        if (FP.empty(serviceClassName)) {
            return null;
        }
        loadService(serviceClass, serviceClassName);
        ILifecycleService service = serviceInstances.get(serviceClass);
        if (service == null) {
            return null;
        }
        service.start(BasicConfig.getInstance().getAppContext());
        return service;
    }

    /**
     * 获取service实例,找不到返回null
     */
    @SuppressWarnings("unchecked")
    synchronized public <T extends ILifecycleService> T getService(Class<T> desiredClass) {
        // For example, the first getService(IUserService.class) reads the table, loads
        // UserServiceImpl, starts it and returns it; later calls return the stored instance. The
        // unchecked cast holds because register ties each key to an instance of its type.
        Log.d("ServiceManager", "obtains():" + desiredClass);
        ILifecycleService service = serviceInstances.get(desiredClass);
        if (service == null) {
            service = createService(desiredClass);
        }
        return (T) service;
    }
}
