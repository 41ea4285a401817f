// Stand-in for the tv.athena framework's Sly message bus: the dispatcher. A subscriber is served by the binder that
// sits beside each class of its hierarchy (X$$SlyBinder, or XSlyBinder, built with (subscriber, bridge)), or, where
// none is, by its @MessageBinding methods. A message goes to each handler whose declared type it is an instance of,
// on the main thread unless the handler asks for the posting thread, after its delay.
package tv.athena.core.sly

import android.os.Handler
import android.os.Looper
import android.os.Message
import tv.athena.annotation.MessageBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

class SlyBridge {

    /** What a binder receives: the messages it wants, and each message to route. */
    interface IMessageHandler {
        fun messages(): ArrayList<MessageEntry>
        fun handlerMessage(msg: Message)
    }

    /** One message type a handler wants: on the main thread or not, sync (unused here), delayed by delay ms. */
    class MessageEntry(val clazz: Class<*>, val mainThread: Boolean, val sync: Boolean, val delay: Long)

    private class Subscription(val owner: Any, val handler: IMessageHandler, val entries: List<MessageEntry>)

    private val subscriptions = CopyOnWriteArrayList<Subscription>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun subscribe(subscriber: Any): Boolean {
        if (subscriptions.any { it.owner === subscriber }) return false
        val handlers = bindersOf(subscriber).ifEmpty { listOfNotNull(annotatedHandler(subscriber)) }
        handlers.forEach { subscriptions.add(Subscription(subscriber, it, it.messages())) }
        return handlers.isNotEmpty()
    }

    fun unSubscribe(subscriber: Any): Boolean = subscriptions.removeAll { it.owner === subscriber }

    fun post(message: Any) {
        for (s in subscriptions) {
            for (e in s.entries) {
                if (!e.clazz.isInstance(message)) continue
                val msg = Message.obtain().apply { obj = message }
                when {
                    e.delay > 0 -> mainHandler.postDelayed({ s.handler.handlerMessage(msg) }, e.delay)
                    e.mainThread && Looper.myLooper() != Looper.getMainLooper() -> mainHandler.post { s.handler.handlerMessage(msg) }
                    else -> s.handler.handlerMessage(msg)
                }
            }
        }
    }

    private fun bindersOf(subscriber: Any): List<IMessageHandler> {
        val found = ArrayList<IMessageHandler>()
        var c: Class<*>? = subscriber.javaClass
        while (c != null && c != Any::class.java) {
            for (name in arrayOf(c.name + "\$\$SlyBinder", c.name + "SlyBinder")) {
                val binder = try {
                    Class.forName(name, true, c.classLoader)
                } catch (e: ClassNotFoundException) {
                    continue
                }
                val ctor = binder.declaredConstructors.first { it.parameterTypes.size == 2 }.apply { isAccessible = true }
                found.add(ctor.newInstance(subscriber, this) as IMessageHandler)
                break
            }
            c = c.superclass
        }
        return found
    }

    private fun annotatedHandler(subscriber: Any): IMessageHandler? {
        val methods = ArrayList<Method>()
        var c: Class<*>? = subscriber.javaClass
        while (c != null && c != Any::class.java) {
            c.declaredMethods.filterTo(methods) {
                it.isAnnotationPresent(MessageBinding::class.java) && it.parameterTypes.size == 1 &&
                    methods.none { m -> m.name == it.name && m.parameterTypes.contentEquals(it.parameterTypes) }
            }
            c = c.superclass
        }
        if (methods.isEmpty()) return null
        methods.forEach { it.isAccessible = true }
        return object : IMessageHandler {
            override fun messages() = methods.mapTo(ArrayList()) {
                MessageEntry(it.parameterTypes[0], it.getAnnotation(MessageBinding::class.java)!!.scheduler != 0, false, 0L)
            }

            override fun handlerMessage(msg: Message) {
                for (m in methods) {
                    if (!m.parameterTypes[0].isInstance(msg.obj)) continue
                    try {
                        m.invoke(subscriber, msg.obj)
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                }
            }
        }
    }
}
