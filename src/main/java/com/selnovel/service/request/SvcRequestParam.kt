/*
 * Request descriptor identified by serverName and functionName alone. Equality, hash and toString
 * ignore params, body, headers, timeout and retry settings.
 */
package com.selnovel.service.request

class SvcRequestParam(
		val serverName: String,
		val functionName: String) {

	val params: Map<String, Any>? = null
	val body: String = ""
	val headers: HashMap<String, String>? = null
	val enabled: Boolean = true
	val timeout: Int = 0
	val retryCount: Int = 0


	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SvcRequestParam) return false

		if (serverName != other.serverName) return false
		if (functionName != other.functionName) return false

		return true
	}

	override fun hashCode(): Int {
		var result = serverName.hashCode()
		// The hash mixes the same two fields equals compares, so equal objects hash alike.
		result = 31 * result + functionName.hashCode()
		return result
	}

	override fun toString(): String {
		return "SvcRequestParam(serverName=$serverName, functionName=$functionName)"
	}

}
