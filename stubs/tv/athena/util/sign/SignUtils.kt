// Stand-in for the tv.athena framework's request signing: the SHA-256 digest of the text, in lower-case hex.
package tv.athena.util.sign

import java.security.MessageDigest

object SignUtils {
    @JvmStatic
    fun sign(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
