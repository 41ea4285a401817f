package com.duowan.minivideo.data.bean.community.recommend

/**
 * eventkey
 */
class AddWatchReqEvent(private val key3: String,
                       private val key4: String,
                       private val key5: String
)
