package com.dorvarex.guestclient.utils

import com.dorvarex.callme.framework.log.Logger2

/**
 * These are thin wrappers over the Logger2 debug and info levels.
 */
fun logDebug(tag: String, msg: String) {
    Logger2.debug(tag, msg)
}


fun logInfo(tag: String, msg: String) {
    Logger2.info(tag, msg)
}
