package tv.athena.live.api.broadcast.bean

/** The media engine's report on the room: given with leaving it and with its statistics. */
class RoomMsg
