/*
 * Declares an empty class whose only member is an empty companion object named HolderCompanion.
 */
package com.dorvarex.guestclient.utils

class UtilsCompanionHolder {

    companion object HolderCompanion
}
