/*
 * Headless support fragment that makes permission requests and activity starts for callers, giving
 * each call a fresh request code and storing its callback under it. When the framework delivers a
 * result, the stored callback runs only if its type fits that kind of result, and then its entry
 * is dropped.
 */
package tv.athena.util.permissions.helper

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.SparseArray

import tv.athena.util.permissions.request.PermissionRequest
import tv.athena.util.permissions.result.ActivityResultRequest

class PermissionsFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its pending callbacks, across configuration changes.
        retainInstance = true
    }

    /**
     * Maps a request code to its pending PermissionRequest or ActivityResultRequest.
     */
    private val requestCallbacks: SparseArray<Any> = SparseArray()

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val callback = requestCallbacks.get(requestCode)
        if (callback is PermissionRequest) {
            (callback as PermissionRequest).onRequestResult(permissions, grantResults)
        }
        // The entry is removed even when it is absent or of the other type, so each code is
        // dispatched at most once.
        requestCallbacks.remove(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = requestCallbacks.get(requestCode)
        if (callback is ActivityResultRequest) {
            (callback as ActivityResultRequest).onActivityResult()
        }
        requestCallbacks.remove(requestCode)
    }

    /** Asks for [permissions]; their answer goes to [request] once. */
    fun requestPermissions(request: PermissionRequest, permissions: Array<String>) {
        requestPermissions(permissions, register(request))
    }

    /** Starts [intent]; its answer goes to [request] once. */
    fun startActivityForResult(request: ActivityResultRequest, intent: Intent) {
        startActivityForResult(intent, register(request))
    }

    private fun register(request: Any): Int {
        val code = requestCode++
        requestCallbacks.put(code, request)
        return code
    }

    companion object {
        /**
         * Shared by every instance because it lives in the companion object, so register hands out
         * 128, then 129, and so on.
         */
        private var requestCode: Int = 128

    }

}
