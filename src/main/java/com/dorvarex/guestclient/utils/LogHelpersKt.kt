package com.dorvarex.guestclient.utils

import com.dorvarex.callme.framework.log.Logger

/**
 * These are thin wrappers over the Logger debug and info levels.
 */
fun logDebug(tag: String, msg: String) {
    Logger.debug(tag, msg)
}


fun logInfo(tag: String, msg: String) {
    Logger.info(tag, msg)
}
