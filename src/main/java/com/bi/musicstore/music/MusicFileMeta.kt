/*
 * Immutable metadata for an uploaded music file: local path, resource and cover URLs, duration,
 * artists and name, along with uid and hdid.
 */
package com.bi.musicstore.music

import androidx.annotation.Keep

@Keep
data class MusicFileMeta(
        val filePath: String,
        val resourceUrl: String,
        val duration: Long,
        val artists: String,
        val musicName: String,
        val coverUrl: String,
        val uid: Long,
        val hdid: String
)
