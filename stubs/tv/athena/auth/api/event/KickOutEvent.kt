// Stand-in for the tv.athena framework's auth SDK: posted on the bus when the server ends this login.
package tv.athena.auth.api.event

import tv.athena.core.sly.SlyMessage

data class KickOutEvent @JvmOverloads constructor(val code: Int, val reason: String?, val uid: Long = 0L) : SlyMessage
