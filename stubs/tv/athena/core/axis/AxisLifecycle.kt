// Stand-in for the tv.athena framework's Axis: a service told when the registry builds and drops it.
package tv.athena.core.axis

interface AxisLifecycle {
    fun init()
    fun unInit()
}
