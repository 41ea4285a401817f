/*
 * Lets the ViewModel provider build a VideoShareViewModel, which needs an Application, from the
 * app context held by BasicConfig.
 */
package com.duowan.minivideo.main.play.share

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.yy.mobile.config.BasicConfig

/** Makes the share sheet's [VideoShareViewModel] on the app's Application. */
class VideoShareViewModelFactory : ViewModelProvider.Factory {
    /**
     * The requested class is not checked: whatever type is asked for, a VideoShareViewModel comes
     * back.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        VideoShareViewModel(BasicConfig.getInstance().appContext as Application) as T
}
