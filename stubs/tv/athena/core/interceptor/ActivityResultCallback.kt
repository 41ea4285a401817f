// Stand-in for the tv.athena framework's activity interceptors: told of an AeFragmentActivity's results (true: taken)
// and of its end.
package tv.athena.core.interceptor

import android.content.Intent

interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    fun onDestroy()
}
