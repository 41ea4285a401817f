// Stand-in for the tv.athena framework's Axis entry point: the same service registry as ServiceAxis.
package tv.athena.core.axis

object Axis {
    fun <T> getService(clazz: Class<T>): T? = ServiceAxis.getService(clazz)
}
