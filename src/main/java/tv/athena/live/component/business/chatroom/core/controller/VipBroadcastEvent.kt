package tv.athena.live.component.business.chatroom.core.controller

import tv.athena.core.sly.SlyMessage

/**
 * A VIP user entered the room (the room's broadcast, relayed on the Sly bus).
 */
class VipBroadcastEvent(val uid: Long) : SlyMessage
