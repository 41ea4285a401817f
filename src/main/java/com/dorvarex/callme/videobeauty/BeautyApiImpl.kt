/*
 * Adapts IBeautyApi to the filter data manager and the beauty dialog. It keeps no state of its
 * own: each property read calls FilterDataManager.getInstance() again, so it reflects the current
 * choice.
 */
package com.dorvarex.callme.videobeauty

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.videobeauty.api.IBeautyApi
import com.dorvarex.callme.videobeauty.repository.FilterDataManager
import com.dorvarex.callme.videobeauty.ui.BeautyDialogFragment
import com.dorvarex.callme.videobeauty.utils.DefaultBeautyFileHelper

class BeautyApiImpl: IBeautyApi {
    /**
     * Builds a new dialog fragment on every call.
     */
    override fun showBeautyFragment(context: Context) {
        BeautyDialogFragment.newInstance().show(context)
    }

    override val hasChosenFilter: MutableLiveData<Boolean>
        get() = FilterDataManager.getInstance().hasChosenFilter
    override val chosenFilter: String
        get() = FilterDataManager.getInstance().chosenFilterPath
    /**
     * Delegates to DefaultBeautyFileHelper, and the result may be null.
     */
    override fun getDefaultBlurSourcePath(): String? = DefaultBeautyFileHelper.getBlurPath()
}
