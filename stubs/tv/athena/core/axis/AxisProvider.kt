// Stand-in for the tv.athena framework's Axis (service registry): the binder a module ships for one service interface.
package tv.athena.core.axis

interface AxisProvider<T> {
    fun buildAxisPoint(clazz: Class<T>): T
}
