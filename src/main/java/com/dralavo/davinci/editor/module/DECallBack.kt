/*
 * Two-path callback: onResponse gets a result, onError a DeException.
 */
package com.dralavo.davinci.editor.module

import com.dralavo.davinci.editor.module.exception.DeException

interface DECallBack<T> {
    fun onError(e: DeException)
    fun onResponse(res: T)
}
