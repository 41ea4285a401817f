/*
 * Receives a load outcome: either a T result, or an error code with its description.
 */
package com.dorvarex.callme.commonresource.callback

interface IDataCallback<T> {

    /**
     * 成功回调
     */
    fun onDataLoaded(result: T)

    /**
     * 失败回调
     */
    fun onDataNotAvailable(errorCode: Int, desc: String)

    companion object
}
