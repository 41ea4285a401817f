// Stand-in for the tv.athena framework's svc protocol: a message the server sent to a group, posted on the bus.
package tv.athena.service.api.event

import tv.athena.core.sly.SlyMessage

class ServiceBroadcastEvent(val serverName: String, val funcName: String, val message: ByteArray) : SlyMessage
