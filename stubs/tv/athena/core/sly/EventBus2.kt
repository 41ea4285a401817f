// Stand-in for the tv.athena framework's Sly message bus: the process-wide bus (EventBus2.SlyBus.post/subscribe ...).
package tv.athena.core.sly

class EventBus2 {
    companion object SlyBus {
        private val bridge = SlyBridge()

        @JvmStatic
        fun subscribe(subscriber: Any): Boolean = bridge.subscribe(subscriber)

        @JvmStatic
        fun unSubscribe(subscriber: Any): Boolean = bridge.unSubscribe(subscriber)

        @JvmStatic
        fun register(subscriber: Any): Boolean = bridge.subscribe(subscriber)

        @JvmStatic
        fun unregister(subscriber: Any): Boolean = bridge.unSubscribe(subscriber)

        @JvmStatic
        fun post(message: Any) = bridge.post(message)

        @JvmStatic
        fun postMessage(message: Any) = bridge.post(message)

        @JvmStatic
        fun sendMessage(message: Any) = bridge.post(message)
    }
}
