// Stand-in for the tv.athena framework's Axis: the registry of services. A service is what register() put in, or
// what the interface's binder (X$$AxisBinder, or XAxisBinder, beside the interface) builds on the first request;
// it is kept, so every caller gets the same instance.
package tv.athena.core.axis

import java.util.concurrent.ConcurrentHashMap

class ServiceAxis {
    companion object AxisServices {
        private val services = ConcurrentHashMap<Class<*>, Any>()

        @JvmStatic
        fun <T> register(clazz: Class<T>, service: T) {
            services[clazz] = service as Any
        }

        @JvmStatic
        fun <T> getService(clazz: Class<T>): T? {
            services[clazz]?.let { return clazz.cast(it) }
            synchronized(services) {
                services[clazz]?.let { return clazz.cast(it) }
                val provider = binderOf(clazz) ?: return null
                val service = provider.buildAxisPoint(clazz) ?: return null
                services[clazz] = service as Any
                (service as? AxisLifecycle)?.init()
                return service
            }
        }

        /** The same as getService. */
        @JvmStatic
        fun <T> get(clazz: Class<T>): T? = getService(clazz)

        @Suppress("UNCHECKED_CAST")
        private fun <T> binderOf(clazz: Class<T>): AxisProvider<T>? {
            for (name in arrayOf(clazz.name + "\$\$AxisBinder", clazz.name + "AxisBinder")) {
                val binder = try {
                    Class.forName(name, true, clazz.classLoader)
                } catch (e: ClassNotFoundException) {
                    continue
                }
                val ctor = binder.getDeclaredConstructor().apply { isAccessible = true }
                return ctor.newInstance() as AxisProvider<T>
            }
            return null
        }
    }
}
