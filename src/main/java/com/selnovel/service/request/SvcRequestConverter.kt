/*
 * Turns a SvcRequestParam into an SvcRequest carrying a JsonParamsRequest. Params are serialised
 * to JSON with Gson and the other fields are copied across. An empty serverName or functionName
 * raises IllegalArgumentException.
 */
package com.selnovel.service.request

import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.SvcRequest
import com.google.gson.Gson
import com.google.gson.JsonIOException

/**
 * 将SvcRequestParam 转换为SvcRequest
 */
fun SvcRequestParam.toSvcRequest(): SvcRequest<CommonPbConfig.JsonParamsRequest> {
	val model = CommonPbConfig.JsonParamsRequest()

	if (!(this.functionName.isEmpty() || this.serverName.isEmpty())) {
		val params = this.params
		// Null or empty params leave jsonParams at its default.
		if (params != null && !params.isEmpty()) {
			// A JsonIOException is logged and replaced by an empty string.
			val modelJson = try {
				Gson().toJson(this.params)
			} catch (je: JsonIOException) {
				Logger.e("SvcRequestParam", " parse map --> ${this.params}  to json string failed !!  msg --> ${je.message}")
				je.printStackTrace()
				""
			}
			model.jsonParams = modelJson
		}

		return SvcRequest(
				this.functionName,
				this.serverName,
				model,
				this.body,
				this.headers,
				this.enabled,
				this.timeout,
				this.retryCount
		)
	} else {
		throw IllegalArgumentException("functionName or serverName can not be empty")
	}


}
