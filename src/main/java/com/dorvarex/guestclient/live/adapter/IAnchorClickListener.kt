/*
 * Declares callbacks for a tap on an anchor item or on blank space.
 */
package com.dorvarex.guestclient.live.adapter

interface IAnchorClickListener {

    fun clickAnchor(position: Int, bean: AnchorBean)

    fun clickBlank()
}
