// Stand-in for the tv.athena framework's runtime-permission request: asks for the permissions through the helper
// fragment PermissionsFragment (added once to the activity, under its tag) and hands on the answer: the permissions
// granted and those denied.
package tv.athena.util.permissions.request

import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.helper.PermissionsFragment

class PermissionRequest(
    private val activity: FragmentActivity,
    private val permissions: Array<String>,
    private val onResult: (granted: List<String>, denied: List<String>) -> Unit
) {

    fun request() {
        helperFragment(activity).requestPermissions(this, permissions)
    }

    fun onRequestResult(permissions: Array<String>, grantResults: IntArray) {
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        onResult(granted, permissions.filter { it !in granted })
    }
}

/** The activity's PermissionsFragment, added under its tag the first time. */
fun helperFragment(activity: FragmentActivity): PermissionsFragment {
    val manager = activity.supportFragmentManager
    return manager.findFragmentByTag("PermissionsFragment") as? PermissionsFragment
        ?: PermissionsFragment().also { manager.beginTransaction().add(it, "PermissionsFragment").commitNow() }
}
