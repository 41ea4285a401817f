/*
 * A process-wide registry that maps an interface class to one shared instance. On the first
 * request, getComponent loads the class named after the interface plus "_Factory" through the
 * interface's class loader and calls its create. Instances are cached in a static map under the
 * class lock. A second set tracks classes still being built, which stops recursive construction.
 * attach stores the application context that getApplication later returns.
 */
package com.dralavo.arch;

import android.app.Application;
import android.content.Context;

import com.dralavo.arch.exception.CurrentlyInCreationException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ComponentRegistry {

    private static Map<Class<?>, Object> components = new HashMap<>();

    private static Set<Class<?>> creating = new HashSet<>();

    private static Context appContext;


    /**
     * 初始化ComponentRegistry, 仅在ArchInitProvider中使用
     */
    static void attach(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 根据Class获取对应的Component实例, 实例由类名加"_Factory"的工厂类创建
     *
     * @param clz 接口Interface的class对象
     * @return 对应接口的单例Component对象
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getComponent(Class<T> clz) {
        Object componentInstance = components.get(clz);
        if (componentInstance != null) {
            return (T) componentInstance;
        }

        // Because the method is synchronized, this is reached only when the same thread asks again
        // for a class still being built, for example when its factory's create requests that
        // interface directly or through another component. Throwing here stops endless recursion.
        if (creating.contains(clz)) {
            throw new CurrentlyInCreationException(clz);
        }

        creating.add(clz);
        try {
            String creatorName = clz.getCanonicalName() + "_Factory";
            Class<?> creatorClz = clz.getClassLoader().loadClass(creatorName);
            ComponentFactory factory = (ComponentFactory) creatorClz.newInstance();
            componentInstance = factory.create();
            components.put(clz, componentInstance);
        } catch (Exception exception) {
            throw new RuntimeException("创建组件失败" + clz.getCanonicalName() +
                " 是否相关组件的实现未添加@Component注解, 或当前Android Module未添加相应的注解解析器依赖", exception);
        } finally {
            // Cleared even when creation fails, so a later call tries again instead of reporting a
            // cycle.
            creating.remove(clz);
        }

        return (T) componentInstance;
    }

    /**
     * 获取当前Application对象
     */
    @SuppressWarnings("unchecked")
    public static <T extends Application> T getApplication() {
        return (T) appContext;
    }
}
