// Stand-in for the tv.athena framework's HTTP client: resolves host names for it.
package tv.athena.http.api

import java.net.InetAddress

interface IDns {
    fun lookup(hostname: String?): List<InetAddress>
}
