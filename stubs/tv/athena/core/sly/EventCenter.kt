// Stand-in for the tv.athena framework's Sly event centre: notify hands a message to the process-wide Sly bus.
package tv.athena.core.sly

object EventCenter {
    @JvmStatic
    fun notify(message: Any) = EventBus2.post(message)
}
