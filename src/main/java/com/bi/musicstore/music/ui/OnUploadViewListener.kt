package com.bi.musicstore.music.ui

/**
 * The uploaded-music list asks its host to open the local music picker.
 */
interface OnUploadViewListener {
    fun onClickUpload()
}
