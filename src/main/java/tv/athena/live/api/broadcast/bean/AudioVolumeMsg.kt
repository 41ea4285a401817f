package tv.athena.live.api.broadcast.bean

/** One speaker's volume, as the media engine reports the volumes played. */
class AudioVolumeMsg
