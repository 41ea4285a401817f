/*
 * Callback a call dialog uses to report accept or cancel, passing itself and a possibly null
 * anchor.
 */
package com.dorvarex.guestclient.live

import androidx.fragment.app.DialogFragment
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor

interface IVideoCallListener {
    fun accept(dialog: DialogFragment, anchor: ParcelableAnchor?)
    fun cancel(dialog: DialogFragment, anchor: ParcelableAnchor?)
}
