/*
 * Groups per-file upload infos with overall progress and status flags.
 */
package com.bi.basesdk.oss

data class UploadResult(val infos: List<UploadInfo>, var progress: Int,
                        var isFinished: Boolean = false, var isGetSession: Boolean = false)
