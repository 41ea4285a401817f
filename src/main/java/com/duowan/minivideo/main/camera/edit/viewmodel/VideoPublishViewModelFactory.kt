/*
 * ViewModelProvider passes the class it wants. create ignores that class and always builds a
 * VideoPublishViewModel from the application, topic repository and edit session given to the
 * factory.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.duowan.minivideo.data.http.repository.HotTopicRepository
import com.duowan.minivideo.main.camera.edit.draft.EditSession

/** Makes the publish page's view model over the edited draft. */
class VideoPublishViewModelFactory(private val application: Application,
                                   private val hotTopicRepository: HotTopicRepository,
                                   private val editSession: EditSession) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked, so if a caller asks this factory for any other class, the failure
        // shows up where the caller uses the result.
        return VideoPublishViewModel(application, hotTopicRepository, editSession) as T
    }
}
