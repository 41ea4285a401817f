package com.selnovel.service.callback

/**
 * onMessageSuccess may still receive a null response even on success.
 */
interface IMessageCallback3<R> {
	/**
	 * 连接成功并请求到有效的数据时回调
	 */
	fun onMessageSuccess(response: R?, code: Int, msg: String)

	/**
	 * 连接失败或者返回无效数据时回调
	 * @param errorCode 错误码
	 * @param ex 其他错误
	 */
	fun onMessageFail(errorCode: Int, ex: Exception?)
}
