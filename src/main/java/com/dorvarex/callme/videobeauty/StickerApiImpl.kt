/*
 * Adapts IStickerApi to StickerDataManager and the sticker dialog. The chosen path and
 * chosen-state LiveData are read from the manager on each access.
 */
package com.dorvarex.callme.videobeauty

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.videobeauty.api.IStickerApi
import com.dorvarex.callme.videobeauty.repository.StickerDataManager
import com.dorvarex.callme.videobeauty.ui.StickerDialogFragment
import java.util.concurrent.atomic.AtomicBoolean

class StickerApiImpl : IStickerApi{
    /**
     * Unlike the other members, this flag lives on the instance and starts false, so its state is
     * shared only by holders of the same StickerApiImpl.
     */
    override val hasFaceSticker: AtomicBoolean = AtomicBoolean(false)

    override val chosenSticker: String
        get() = StickerDataManager.getInstance().chosenStickerPath
    override val hasChosenSticker: MutableLiveData<Boolean>
        get() = StickerDataManager.getInstance().chosenStateLiveData

    override fun showStickerFragment(context: Context) {
        StickerDialogFragment.newInstance().show(context)
    }
}
