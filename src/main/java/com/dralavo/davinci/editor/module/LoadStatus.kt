/*
 * Immutable result of one load: a state from the three constants, plus an error code and message
 * on failure or a page total on success.
 */
package com.dralavo.davinci.editor.module

data class LoadStatus (
        val status: Int,
        val code: Int = 0,
        val message: String? = null,
        val totalPage: Int = 0
    ){
    companion object {
        const val STATUS_SUCCESS = 0
        const val STATUS_FAILED = 1
        const val STATUS_LOADING = 2
    }

    override fun toString(): String {
        return "LoadStatus(status=$status, code=$code, message=$message, totalPage=$totalPage)"
    }


}
