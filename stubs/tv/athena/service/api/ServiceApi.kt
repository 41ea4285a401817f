// Stand-in for the tv.athena framework's svc protocol: its static entry. Requests go through the registered
// ISvcService; the broadcast groups subscribed are kept, and each (un)subscription is answered on the main thread.
package tv.athena.service.api

import android.os.Handler
import android.os.Looper
import com.google.protobuf.nano.MessageNano
import tv.athena.core.axis.ServiceAxis
import java.util.concurrent.CopyOnWriteArraySet

object ServiceApi {
    private val groups = CopyOnWriteArraySet<GroupType>()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T : MessageNano> send(
        context: String, serverName: String, funcName: String, request: MessageNano,
        headers: Map<String, String>, callback: IMessageCallback<T>,
    ) {
        val svc = ServiceAxis.getService(ISvcService::class.java)
        if (svc == null) {
            main.post { callback.onMessageFail(ServiceFailResult(-1, "no svc service"), null) }
            return
        }
        svc.send(context, serverName, funcName, request, headers, callback)
    }

    @JvmStatic
    fun subscribeGroupType(list: List<GroupType>, callback: ISubscribeGroupTypeCallback) {
        groups.addAll(list)
        main.post { callback.onSuccess("", 0) }
    }

    @JvmStatic
    fun unsubscribeGroupType(list: List<GroupType>, callback: ISubscribeGroupTypeCallback) {
        groups.removeAll(list.toSet())
        main.post { callback.onSuccess("", 0) }
    }

    @JvmStatic
    fun subscribedGroups(): Set<GroupType> = groups.toSet()
}
