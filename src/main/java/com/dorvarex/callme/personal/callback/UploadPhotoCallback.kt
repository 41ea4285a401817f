/*
 * Reports each upload's outcome by position: the URL on success, or an error code and optional
 * exception on failure.
 */
package com.dorvarex.callme.personal.callback

interface UploadPhotoCallback {
    fun uploadSuccess(url : String,position: Int)
    fun uploadFail(position : Int,errorCode : Int, ex : Exception?)
}
