package tv.athena.share.api

/** The platforms a share goes to. */
enum class ShareProduct { FACEBOOK, INSTAGRAM, MESSENGER, TWITTER, VK, WHATSAPP }
