package com.dorvarex.callme.framework.util

/**
 * 值类型的返回回调
 */
interface OnValueListener<T> {

    /**
     * 远端数据回调
     * @param data T 数据结果
     * @param resCode kotlin.Int  结果码
     * @param msg kotlin.String 信息
     */
    fun onRemote(data : T?, resCode : Int, msg : String) {
    }

    /**
     * 读取缓存回调
     */
    fun onCache(data : T?) {
    }

    /**
     * 出错回调
     * @param errorCode Int
     * @param errorInfo Throwable?
     */
    fun onError(errorCode : Int, errorInfo : Throwable?) {
    }
}
