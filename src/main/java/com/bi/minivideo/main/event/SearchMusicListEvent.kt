package com.bi.minivideo.main.event

import com.bi.musicstore.music.MusicStoreInfoData
import tv.athena.core.sly.SlyMessage

//音乐搜索结果
data class SearchMusicListEvent(val isFirst: Boolean, val hasMore: Boolean, val musicList: List<MusicStoreInfoData>?) : SlyMessage
