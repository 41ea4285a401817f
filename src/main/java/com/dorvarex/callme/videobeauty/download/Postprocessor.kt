/*
 * Postprocessor contract: every implementation must expose a name.
 */
package com.dorvarex.callme.videobeauty.download

interface Postprocessor {

    val name: String

}
