// Stand-in for the tv.athena framework's Sly message bus under its short name: the same process-wide bus as EventBus2.SlyBus.
package tv.athena.core.sly

object SlyBus {
    @JvmStatic
    fun subscribe(subscriber: Any): Boolean = EventBus2.subscribe(subscriber)

    @JvmStatic
    fun unSubscribe(subscriber: Any): Boolean = EventBus2.unSubscribe(subscriber)

    @JvmStatic
    fun register(subscriber: Any): Boolean = EventBus2.register(subscriber)

    @JvmStatic
    fun unregister(subscriber: Any): Boolean = EventBus2.unregister(subscriber)

    @JvmStatic
    fun sendMessage(message: Any) = EventBus2.post(message)
}
