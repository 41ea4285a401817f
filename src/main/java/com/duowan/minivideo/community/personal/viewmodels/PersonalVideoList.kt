package com.duowan.minivideo.community.personal.viewmodels

import android.arch.lifecycle.MutableLiveData

/**
 * A paged list of a user's videos (their own, or the ones they liked) for the profile's tabs.
 */
interface PersonalVideoList {
    fun getVideoListData(): MutableLiveData<PersonalViewModel.VideoPageState>

    fun refresh(uid: Long)

    fun loadMore(uid: Long)
}
