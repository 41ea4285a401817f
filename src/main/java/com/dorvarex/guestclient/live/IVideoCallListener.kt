package com.dorvarex.guestclient.live

import androidx.fragment.app.b
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor

/**
 * Both callbacks receive the dialog and an anchor that may be null.
 */
interface IVideoCallListener {
    fun accept(dialog: b, anchor: ParcelableAnchor?)
    fun cancel(dialog: b, anchor: ParcelableAnchor?)
}
